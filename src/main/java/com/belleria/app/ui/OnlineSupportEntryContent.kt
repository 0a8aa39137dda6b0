/*
 * Opens the customer support page as a navigation destination. The entry class decodes the "url"
 * argument and wires back, login and explore navigation to the NavHostController.
 * OnlineSupportScreen wraps AppWebViewScreen with a fixed title and an empty URL handler, so URL
 * requests from the page open nothing.
 */
package com.belleria.app.ui

import com.belleria.app.AppGraph
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

internal class OnlineSupportEntryContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing argument decodes to "", the same as in the web view entry.
        val rawUrlEncoded = entry.arguments?.getString("url") ?: ""
        val url = Uri.decode(rawUrlEncoded)
        OnlineSupportScreen(
            url = url,
            entry = entry,
            onBack = remember(navController) { { navController.popBackStack() } },
            onNavigateToLogin = remember(navController) { { navController.navigate("login") } },
            onNavigateToExplore = remember(navController) {
                {
                    navController.navigate("tab/explore") {
                        // This clears the stack down to the start destination, which stays, and
                        // avoids a duplicate explore entry.
                        popUpTo(navController.graph.findStartDestination().id) { inclusive = false }
                        launchSingleTop = true
                    }
                }
            },
        )
    }
}

/** Online customer service: the support page in the app's web view, titled 在线客服. */
@Composable
internal fun OnlineSupportScreen(
    url: String,
    entry: NavBackStackEntry,
    onBack: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToExplore: () -> Unit,
) {
    // The token is read from AppGraph.sessionStore when this composes, not from a State passed in.
    // With no session it is "".
    AppWebViewScreen(
        url = url,
        accessToken = AppGraph.sessionStore.currentSession()?.accessToken.orEmpty(),
        navBackStackEntry = entry,
        pageTitle = "在线客服",
        onNavigateBack = onBack,
        onNavigateToLogin = onNavigateToLogin,
        onNavigateToUrl = { _, _ -> },
        onRelaunch = onNavigateToExplore,
    )
}
