/*
 * Shows the insurance confirmation page as a WebView under a top bar. The route carries the target
 * URL encoded in its "url" argument. The page uses the current session's access token. WebView
 * callbacks map to navigation. Going back drops any pending confirmation session before popping.
 * Login and page links push new destinations. Relaunch returns to the explore tab above the
 * graph's start destination.
 */
package com.belleria.app.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import kotlinx.coroutines.CoroutineScope

/**
 * 投保确认 WebView 页面。
 */
@Composable
internal fun AppNavHostInsuranceRoute(
    navController: NavHostController,
    scope: CoroutineScope,
    sessionState: State<UserSession?>,
    animatedContentScope: AnimatedContentScope,
    entry: NavBackStackEntry,
) {
    // A missing argument becomes an empty string, and decoding that still yields an empty URL
    // rather than null.
    val encoded = entry.arguments?.getString("url").orEmpty()
    val url = Uri.decode(encoded)
    Scaffold(
        topBar = { InsuranceConfirmTopBar(navController) },
        containerColor = Color.White,
    ) { innerPadding ->
        val session = sessionState.value
        // With no session, the WebView gets an empty token instead of null.
        val token = session?.accessToken.orEmpty()
        AppWebViewScreen(
            url = url,
            accessToken = token,
            navBackStackEntry = entry,
            pageTitle = "投保确认",
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            onNavigateBack = remember(navController) {
                {
                    // Clears the shared confirmation session only when something is pending, so
                    // backing out does not leave a stale pending payment behind.
                    if (AppGraph.goPlayInsuranceConfirmSession.peekPending() != null) {
                        AppGraph.goPlayInsuranceConfirmSession.clear()
                    }
                    navController.popBackStack()
                }
            },
            onNavigateToLogin = remember(navController) {
                {
                    // Pushes login on top of this page, so this page remains on the back stack
                    // underneath it.
                    navController.navigate("login")
                }
            },
            onNavigateToUrl = remember(navController, scope, entry) {
                { type, target ->
                    navController.navigateFromWebViewPostMessage(scope, type, entry, target) { navUrl ->
                        navController.navigate(AppRoutes.webView(title = "页面", url = navUrl))
                    }
                }
            },
            onRelaunch = remember(navController) {
                {
                    // Pops everything above the start destination, which itself stays because
                    // inclusive is false, and then navigates to the explore tab.
                    navController.navigate("tab/explore") {
                        popUpTo(navController.graph.findStartDestination().id) {
                            inclusive = false
                        }
                        // Keeps a single explore entry on top if it is already there.
                        launchSingleTop = true
                    }
                }
            },
        )
    }
}
