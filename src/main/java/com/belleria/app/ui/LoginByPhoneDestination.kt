/*
 * Hosts the phone login screen and wires its callbacks to an AuthViewModel and to navigation. Back
 * pops the stack, tabs open rich-text routes by position, cancel goes to the guide route, and a
 * successful login runs the caller's navigateAfterLogin. WeChat login goes through the view model
 * and can send the user back to this same phone route in binding mode. That route carries "other"
 * and "authId" arguments, which this destination reads back from its entry.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.app.AppGraph
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.auth.AuthViewModel
import com.belleria.feature.auth.AuthViewModelFactory
import com.belleria.feature.auth.ui.login.LoginByPhoneScreen

internal class LoginByPhoneDestination(
    private val navController: NavHostController,
    private val navigateAfterLogin: () -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // viewModel uses the factory only when the current store has no AuthViewModel yet, so
        // recomposition reuses the existing instance.
        val vm: AuthViewModel = viewModel(factory = AuthViewModelFactory(AppGraph.authRepository))

        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val onRichText = remember(navController) { { pos: Int ->
            navController.navigate(AppRoutes.loginRichText(pos))
        } }
        val onWeChatLogin = remember(vm, navigateAfterLogin, navController) { { authCode: String ->
            vm.loginByWeChat(
                authCode = authCode,
                onSuccess = navigateAfterLogin,
                // The WeChat account has no bound phone yet: continue with phone binding
                onNeedBindPhone = { weChatAuthId ->
                    navController.navigate(AppRoutes.loginPhone(
                        other = "1",
                        authId = weChatAuthId,
                    ))
                },
            )
        } }
        val onError = remember { { msg: String -> NcWeakPrompt.show(msg) } }

        // A blank or missing "other" or "authId" argument is passed as null rather than as an
        // empty string.
        LoginByPhoneScreen(
            viewModel = vm,
            onBack = onBack,
            onTab = onRichText,
            onWeChatLogin = onWeChatLogin,
            onWeChatError = onError,
            channel = entry.arguments?.getString("other")?.takeIf { it.isNotBlank() },
            onLoginSuccess = navigateAfterLogin,
            onCancel = { navController.navigate(AppRoutes.LOGIN_GUIDE) },
            bindPhoneAuthId = entry.arguments?.getString("authId")?.takeIf { it.isNotBlank() },
        )
    }
}
