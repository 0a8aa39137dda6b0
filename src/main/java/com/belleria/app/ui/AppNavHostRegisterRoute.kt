/*
 * Builds the registration destination: gets an AuthViewModel over the shared auth repository and
 * shows the register screen, popping back on back and running navigateAfterLogin once registration
 * succeeds.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.feature.auth.AuthViewModel
import com.belleria.feature.auth.AuthViewModelFactory
import com.belleria.feature.auth.ui.login.RegisterScreen

@Composable
internal fun AnimatedContentScope.AppNavHostRegisterRoute(
    navController: NavHostController,
    navigateAfterLogin: () -> Unit,
    @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
) {
    val f =
        AuthViewModelFactory(AppGraph.authRepository)
    // The factory matters only on first creation; later recompositions reuse the cached view
    // model.
    val vm: AuthViewModel = viewModel(factory = f)
    RegisterScreen(
        model = vm,
        onBack = { navController.popBackStack() },
        onRegisterSuccess = navigateAfterLogin,
    )
}
