/*
 * Shows a web page as a navigation destination. It reads the percent-encoded "url" and "title"
 * arguments from the back stack entry, decodes them and passes them, with the current session's
 * access token, to AppWebViewScreen. While the page is on screen it forces a light status bar
 * appearance and restores the earlier setting when it leaves. Its callbacks all go through the
 * shared NavHostController: going back (after clearing a pending insurance confirm session),
 * opening login, opening URLs posted from the page, and relaunching to the explore tab.
 */
package com.belleria.app.ui

import android.app.Activity
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import kotlinx.coroutines.CoroutineScope

internal class AppWebViewEntryContent(
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val sessionState: State<UserSession?>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val rawUrlEncoded = entry.arguments?.getString("url") ?: ""
        val url = Uri.decode(rawUrlEncoded)
        val titleEncoded = entry.arguments?.getString("title") ?: ""
        val navTitle = Uri.decode(titleEncoded)
        val context = LocalContext.current
        // The cast gives null when the context is not an Activity, and the effect below then does
        // nothing.
        val activity = context as? Activity
        // 进入时使用浅色状态栏外观，离开时还原原值
        DisposableEffect(activity) {
            if (activity == null) return@DisposableEffect onDispose { }
            val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            // The earlier value is saved before it is overwritten so that onDispose can put back
            // whatever the previous screen had set.
            val was = controller.isAppearanceLightStatusBars
            controller.isAppearanceLightStatusBars = true
            onDispose { controller.isAppearanceLightStatusBars = was }
        }
        // Reading the State during composition recomposes this screen when the session changes. A
        // null session gives an empty token.
        val session = sessionState.value
        // The URL callback is keyed on entry as well, so it always carries this destination's
        // entry. When a new web view is needed, it pushes a route titled "页面".
        AppWebViewScreen(
            url = url,
            accessToken = session?.accessToken.orEmpty(),
            navBackStackEntry = entry,
            pageTitle = navTitle,
            onNavigateBack = remember(navController) {
                {
                    // 返回时清除尚未处理的保险确认会话
                    if (AppGraph.goPlayInsuranceConfirmSession.peekPending() != null) {
                        // The session is cleared only when something is pending, so a plain back
                        // press changes nothing else.
                        AppGraph.goPlayInsuranceConfirmSession.clear()
                    }
                    navController.popWebViewBackOrHome()
                }
            },
            onNavigateToLogin = remember(navController) {
                { navController.navigate("login") }
            },
            onNavigateToUrl = remember(navController, scope, entry) {
                { plainUrl, natRequestId ->
                    navController.navigateFromWebViewPostMessage(
                        scope = scope,
                        targetUrl = plainUrl,
                        webViewBackStackEntry = entry,
                        bridgeRequestId = natRequestId,
                    ) { routeTo3d ->
                        navController.navigate(
                            AppRoutes.webView(
                                title = "页面",
                                url = routeTo3d,
                            ),
                        )
                    }
                }
            },
            onRelaunch = remember(navController) {
                {
                    navController.navigate("tab/explore") {
                        // The start destination stays and everything above it is popped.
                        // launchSingleTop stops a second explore entry from being stacked on top.
                        popUpTo(navController.graph.findStartDestination().id) { inclusive = false }
                        launchSingleTop = true
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
    }
}
