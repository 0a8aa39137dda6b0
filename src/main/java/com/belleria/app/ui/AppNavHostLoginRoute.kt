/*
 * Builds the phone login destination: reads two optional navigation arguments, gets an
 * AuthViewModel over the shared auth repository, and maps screen callbacks to navigation, with
 * every successful login running navigateAfterLogin.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.auth.AuthViewModel
import com.belleria.feature.auth.AuthViewModelFactory
import com.belleria.feature.auth.ui.login.LoginByPhoneScreen

@Composable
internal fun AnimatedContentScope.AppNavHostLoginRoute(
    navController: NavHostController,
    navigateAfterLogin: () -> Unit,
    entry: NavBackStackEntry,
) {
    // Missing or blank arguments become null, so the screen gets either a real channel value or
    // nothing.
    val other = entry.arguments?.getString("other")?.takeIf { it.isNotBlank() }
    val authIdArg = entry.arguments?.getString("authId")?.takeIf { it.isNotBlank() }
    val f =
        AuthViewModelFactory(AppGraph.authRepository)
    // The factory is used only when no AuthViewModel exists yet for the current owner; later
    // recompositions get the cached instance.
    val vm: AuthViewModel = viewModel(factory = f)
    // A WeChat login that needs a phone binding navigates to the phone login route, carrying the
    // returned auth id.
    LoginByPhoneScreen(
        viewModel = vm,
        onBack = { navController.popBackStack() },
        onTab = { id -> navController.navigate(AppRoutes.loginRichText(id)) },
        onWeChatLogin = { code ->
            vm.loginByWeChat(
                code,
                onSuccess = navigateAfterLogin,
                onNeedBindPhone = { authId ->
                    navController.navigate(
                        AppRoutes.loginPhone("1", authId),
                    )
                },
            )
        },
        onWeChatError = { msg -> NcWeakPrompt.show(msg) },
        channel = other,
        onLoginSuccess = navigateAfterLogin,
        onCancel = { navController.navigate(AppRoutes.LOGIN_GUIDE) },
        bindPhoneAuthId = authIdArg,
    )
}
