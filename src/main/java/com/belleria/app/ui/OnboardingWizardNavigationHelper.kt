/*
 * Decides whether a user counts as logged in, which routes skip the onboarding recheck, and where
 * to land after login. resolvePostLoginNavigationTarget yields a route string that
 * navigateResolvedPostLoginTarget applies while resetting the back stack. The main-tab resolvers
 * return the assistant tab route whatever their arguments.
 */
package com.belleria.app.ui

import androidx.navigation.NavHostController
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.link.ScanLinkHandler
import com.belleria.core.common.model.UserSession

fun hasValidAccessToken(session: UserSession?): Boolean = !session?.accessToken.isNullOrBlank()

/**
 * Logged in if either session holds a non-blank access token.
 */
fun isLoggedInForNavigation(
    composeSession: UserSession?,
    storeSnapshot: UserSession?,
): Boolean = hasValidAccessToken(composeSession) || hasValidAccessToken(storeSnapshot)

fun isWebViewNavRoute(route: String?): Boolean =
    !route.isNullOrBlank() &&
        (route == "webview/{title}/{url}" || route.startsWith("webview/"))

fun shouldSkipOnboardingRecheckForRoute(route: String?): Boolean {
    // A null or blank route returns true, so the recheck is skipped while no route is known.
    if (route.isNullOrBlank()) return true
    return route == "onboarding/wizard" || route == "onboarding/workstation" ||
        route == "login" || route.startsWith("login/") ||
        isWebViewNavRoute(route)
}

fun resolveAssistantHomeRoute(): String = "tab/assistant"

fun resolvePostLoginMainTab(
    isFirstLogin: Boolean,
    afterWizard: Boolean,
): String = resolveAssistantHomeRoute()

/**
 * 登录/注册成功后的唯一跳转目标：优先 pending 页面路由，其次 pending deep link，最后主页。
 */
fun resolvePostLoginNavigationTarget(
    pendingRedirectRoute: String?,
    pendingDeepLink: String?,
    isFirstLogin: Boolean,
    afterWizard: Boolean = false,
    memberId: String? = null,
): String {
    // Routes containing "{" still carry unfilled template arguments and are rejected;
    // "webview/{title}/{url}" falls through to the deep-link check.
    val pendingPage = pendingRedirectRoute?.trim()?.takeIf { it.isNotEmpty() && !it.contains("{") }
    if (pendingPage != null) return pendingPage
    val pending = pendingDeepLink?.trim()?.takeIf { it.startsWith("belleria://") }
    val defaultTab = resolvePostLoginMainTab(isFirstLogin, afterWizard)
    if (pending != null) {
        // Only a Navigate result is used; any other dispatch action falls back to the default tab.
        when (val action = ScanLinkHandler.dispatch(pending)) {
            is ScanDispatchAction.Navigate -> return action.route
            else -> Unit
        }
    }
    return defaultTab
}

fun resolveDefaultMainTabForOnboardingTurns(memberId: String?): String = resolveAssistantHomeRoute()

fun NavHostController.navigateResolvedPostLoginTarget(targetRoute: String) {
    if (isWebViewNavRoute(targetRoute)) {
        // 主图先重置到主页，再把 WebView 压栈，返回优先回主页。
        navigate(resolveAssistantHomeRoute()) {
            // The inclusive pop clears the whole stack, so the home tab becomes the root.
            popUpTo(0) { inclusive = true }
            launchSingleTop = true
        }
        navigate(targetRoute) { launchSingleTop = true }
        return
    }
    navigate(targetRoute) {
        popUpTo(0)
        launchSingleTop = true
    }
}

fun NavHostController.popWebViewBackOrHome() {
    // If nothing could be popped, the home tab is opened on a cleared stack instead.
    if (popBackStack()) return
    navigate(resolveAssistantHomeRoute()) {
        popUpTo(0) { inclusive = true }
        launchSingleTop = true
    }
}

/** 稳定 onboarding 会话：优先使用 compose 会话，否则回退到仓库快照。 */
fun resolveOnboardingSession(
    composeSession: UserSession?,
    storeSnapshot: UserSession?,
): UserSession? = composeSession ?: storeSnapshot
