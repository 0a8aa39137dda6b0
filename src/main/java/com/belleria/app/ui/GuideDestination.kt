/*
 * Binds the guide screen's three buttons to navigation: password login and registration go to
 * fixed route strings, while code login goes to the route built by AppRoutes.loginPhone() with no
 * arguments.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.feature.auth.ui.login.GuideScreen

internal class GuideDestination(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Each lambda is remembered on navController, so GuideScreen gets the same instances
        // across recompositions.
        val onPwdLogin = remember(navController) { { navController.navigate("login/pwd") } }
        val onPhoneLogin = remember(navController) { { navController.navigate(AppRoutes.loginPhone()) } }
        val onRegister = remember(navController) { { navController.navigate("login/register") } }

        GuideScreen(
            onPasswordLogin = onPwdLogin,
            onCodeLogin = onPhoneLogin,
            onRegister = onRegister,
        )
    }
}
