/*
 * Shows an agreement URL in the shared web view screen and maps each web view callback onto the
 * nav controller. Back pops the stack and login opens the login route. Messages posted by the page
 * go through navigateFromWebViewPostMessage, whose fallback opens the target in a new web view
 * route. Relaunch returns to the explore tab.
 */
package com.belleria.app.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.AppWebViewScreen
import com.belleria.app.ui.navigateFromWebViewPostMessage
import com.belleria.core.common.model.UserSession
import kotlinx.coroutines.CoroutineScope

@Composable
private fun AgreementWebScreen(
    agreementUrl: String,
    session: UserSession?,
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    scope: CoroutineScope,
    padding: PaddingValues,
) {
    // A missing session or a null access token is passed on as an empty string rather than null.
    val token = session?.accessToken.orEmpty()
    AppWebViewScreen(
        url = agreementUrl,
        accessToken = token,
        navBackStackEntry = backStackEntry,
        onNavigateBack = { navController.popBackStack() },
        onNavigateToLogin = { navController.navigate("login") },
        onNavigateToUrl = { target, messageId ->
            navController.navigateFromWebViewPostMessage(scope, target, backStackEntry, messageId) { routeUrl ->
                navController.navigate(AppRoutes.webView("页面", routeUrl))
            }
        },
        onRelaunch = {
            navController.navigate("tab/explore") {
                // Pops every entry above the graph's start destination but keeps the start itself,
                // and launchSingleTop stops a second explore entry being stacked if it is already
                // on top.
                popUpTo(navController.graph.findStartDestination().id) { inclusive = false }
                launchSingleTop = true
            }
        },
        modifier = Modifier
            .padding(padding)
            .fillMaxSize())
}
