/*
 * Hosts the password login screen with an AuthViewModel built from AppGraph.authRepository. Back
 * pops the stack, the code-login link opens the phone login route with default arguments, and
 * success runs the caller-supplied navigateAfterLogin.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.app.AppGraph
import com.belleria.feature.auth.AuthViewModel
import com.belleria.feature.auth.AuthViewModelFactory
import com.belleria.feature.auth.ui.login.LoginByPwdScreen

internal class LoginByPwdDestination(
    private val navController: NavHostController,
    private val navigateAfterLogin: () -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The instance lives in the current view-model store owner, so it survives recomposition
        // and the factory only runs when that store has none.
        val vm: AuthViewModel = viewModel(factory = AuthViewModelFactory(AppGraph.authRepository))

        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        val onPhoneLogin = remember(navController) { { navController.navigate(AppRoutes.loginPhone()) } }

        LoginByPwdScreen(
            model = vm,
            onBack = onBack,
            onCodeLogin = onPhoneLogin,
            onLoginSuccess = navigateAfterLogin,
        )
    }
}
