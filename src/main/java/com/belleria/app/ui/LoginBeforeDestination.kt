/*
 * Shows the pre-login screen and sends its single click to the "login" route through the shared
 * NavHostController.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.feature.auth.ui.login.LoginBeforeScreen

internal class LoginBeforeDestination(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Keyed on navController, so recomposition does not hand the screen a new lambda.
        val onLogin = remember(navController) { { navController.navigate("login") } }
        LoginBeforeScreen(onClick = onLogin)
    }
}
