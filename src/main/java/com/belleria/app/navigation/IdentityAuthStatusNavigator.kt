/*
 * Reads the displayed identity-auth status and turns it into one action: statuses 1 or 2 open the
 * result page, 3 shows an already-verified notice, and any other value opens the auth entry page.
 */
package com.belleria.app.navigation

import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.CoroutineScope

internal class IdentityAuthStatusNavigator(
    private val navController: NavHostController
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val statusResult = runCatching {
            AppGraph.identityAuthOcrRepository.getDisplayIdentityAuthStatus()
        }
        // A null or blank error message falls back to the default failure text.
        statusResult
            .onSuccess { status ->
                when (status) {
                    1, 2 -> navController.navigate("profile/identity_auth/result")
                    3 -> NcWeakPrompt.show("您已通过身份认证")
                    else -> navController.navigate("profile/identity_auth")
                }
            }
            .onFailure { error ->
                NcWeakPrompt.show(error.message?.ifBlank { null } ?: "获取身份认证状态失败")
            }
    }
}
