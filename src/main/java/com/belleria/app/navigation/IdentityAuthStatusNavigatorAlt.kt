/*
 * Looks up the identity-auth status shown to the user and routes on it: 1 and 2 go to the result
 * screen, 3 only prompts that verification passed, and other values go to the auth screen.
 */
package com.belleria.app.navigation

import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.CoroutineScope

internal class IdentityAuthStatusNavigatorAlt(
    private val navController: NavHostController
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            AppGraph.identityAuthOcrRepository.getDisplayIdentityAuthStatus()
        }
        // Any thrown error becomes a prompt instead of propagating to the caller.
        result.onSuccess { status ->
            when (status) {
                1, 2 -> navController.navigate("profile/identity_auth/result")
                3 -> NcWeakPrompt.show("您已通过身份认证")
                else -> navController.navigate("profile/identity_auth")
            }
        }.onFailure { error ->
            NcWeakPrompt.show(error.message?.ifBlank { null } ?: "获取身份认证状态失败")
        }
    }
}
