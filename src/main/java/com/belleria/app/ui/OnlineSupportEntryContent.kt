package com.belleria.app.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

/**
 * Renders the support destination. Back only pops one entry, unlike the web view screen.
 */
private class OnlineSupportEntryContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing "url" argument decodes to an empty string rather than null.
        val rawUrlEncoded = entry.arguments?.getString("url") ?: ""
        val url = Uri.decode(rawUrlEncoded)
        OnlineSupportScreen(
            url = url,
            onBack = remember(navController) { { navController.popBackStack() } },
            onNavigateToLogin = remember(navController) { { navController.navigate("login") } },
            onNavigateToExplore = remember(navController) {
                {
                    navController.navigate("tab/explore") {
                        // Clears back to the start destination but keeps it, so back from explore
                        // lands there.
                        popUpTo(navController.graph.findStartDestination().id) { inclusive = false }
                        launchSingleTop = true
                    }
                }
            },
        )
    }
}
