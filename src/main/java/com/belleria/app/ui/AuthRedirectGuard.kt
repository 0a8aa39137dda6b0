/*
 * Sends an unauthenticated user to the login route unless the current route is allowed without
 * login, judging login from both the observed session state and the store's current session.
 * Nothing happens while transient redirects are suppressed, for a null or web-view route, or when
 * this route already has a redirect pending.
 */
package com.belleria.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession

/** 将未登录时的导航重定向到登录页 */
internal class AuthRedirectGuard(
    private val currentRoute: String?,
    private val pendingRedirectRoute: MutableState<String?>,
    private val navController: NavHostController,
    private val suppressTransientAuthRedirects: MutableState<Boolean>,
    private val session: State<UserSession?>,
) {

suspend operator fun invoke() {
    if (suppressTransientAuthRedirects.value) return

    val shouldForceLogin = !isLoggedInForNavigation(session.value, AppGraph.sessionStore.currentSession()) &&
        !isAllowedWhenUnauthenticated(currentRoute)

    if (!shouldForceLogin) return
    if (currentRoute == null || isWebViewNavRoute(currentRoute)) return
    // Keeps repeated calls on the same route from navigating to login again.
    if (pendingRedirectRoute.value == currentRoute) return

    pendingRedirectRoute.value = currentRoute
    navController.navigate("login") {
        popUpTo(0)
        launchSingleTop = true
    }
}
}
