/*
 * A suspend entry point for post-login navigation that forwards its arguments to
 * navigateAfterLoginDestination and fixes suppressCleanupWhenCustomIntake to false; it must be
 * called from a coroutine.
 */
package com.belleria.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.belleria.core.common.model.UserSession

import kotlinx.coroutines.CoroutineScope

/** Navigates to the destination that follows a successful login. */
internal suspend fun navigateAfterLogin(
    pendingDeepLink: String?,
    pendingRedirectRoute: MutableState<String?>,
    onConsumePendingDeepLink: () -> Unit,
    navController: NavHostController,
    suppressTransientAuthRedirects: MutableState<Boolean>,
    navigateToRootRoute: (String) -> Unit,
    session: State<UserSession?>,
    currentRouteState: State<String?>,
    scope: CoroutineScope
) {
    // Every parameter passes through unchanged under the same name, so the wrapper's only
    // contribution is the fixed false flag at the end.
    navigateAfterLoginDestination(
        pendingDeepLink = pendingDeepLink,
        pendingRedirectRoute = pendingRedirectRoute,
        onConsumePendingDeepLink = onConsumePendingDeepLink,
        navController = navController,
        suppressTransientAuthRedirects = suppressTransientAuthRedirects,
        navigateToRootRoute = navigateToRootRoute,
        session = session,
        currentRouteState = currentRouteState,
        scope = scope,
        suppressCleanupWhenCustomIntake = false
    )
}
