package com.belleria.app.navigation

import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * Reads the display identity-auth status and routes on it.
 * Status 1 or 2 → identity_auth/result, 3 → "already passed" prompt, anything else → identity_auth.
 * On failure the error message (or a default text) is shown.
 */
suspend fun checkIdentityAuthStatus(navController: NavHostController) {
    // Any exception from the repository call ends in the failure prompt, and no navigation happens
    // in that case.
    runCatching { AppGraph.identityAuthOcrRepository.getDisplayIdentityAuthStatus() }
        .onSuccess { status ->
            when {
                // Statuses 1 and 2 share the result screen. Any value outside 1..3, including 0 or
                // negative, restarts the flow.
                status == 1 || status == 2 ->
                    navController.navigate("profile/identity_auth/result")
                status == 3 ->
                    NcWeakPrompt.show("您已通过身份认证")
                else ->
                    navController.navigate("profile/identity_auth")
            }
        }
        .onFailure { e ->
            NcWeakPrompt.show(e.message?.takeIf { it.isNotBlank() } ?: "获取身份认证状态失败")
        }
}
