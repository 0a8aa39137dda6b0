package com.belleria.app.ui

import androidx.compose.runtime.State
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.belleria.core.common.model.UserSession
import com.belleria.feature.profile.data.TeenModeRuntime

internal suspend fun navigateToMainTab(
    targetRoute: String,
    navController: NavHostController,
    session: State<UserSession?>,
    navigateToRootRoute: (String) -> Unit,
    currentRouteState: State<String?>
) {
    // With a session present, an opened onboarding wizard takes priority and the requested tab is
    // dropped, not deferred.
    if (session.value != null && maybeOpenOnboardingWizard(navigateToRootRoute, session, currentRouteState)) {
        return
    }
    val teenMode = TeenModeRuntime.enabled.value
    // Only these three routes count as bottom tabs; any other route takes the reset path below.
    val bottomNavTabs = setOf("tab/explore", "tab/message", "tab/profile")
    val isBottomNavTab = targetRoute in bottomNavTabs
    if (!teenMode && !isBottomNavTab) {
        // Outside teen mode those three lie pushed on the tab they were opened from. They are dropped first, so the pop
        // below saves that tab with only its own state, and restoring it doesn't bring them back.
        while (navController.currentDestination?.route in bottomNavTabs &&
            navController.previousBackStackEntry != null
        ) {
            navController.popBackStack()
        }
    }
    navController.navigate(targetRoute) {
        // Bottom tabs outside teen mode only avoid duplicates; everything else resets to the start destination.
        if (teenMode || !isBottomNavTab) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
                inclusive = false
            }
            // The start destination (tab/home) stays under every tab and keeps no state of its own: what the pop saved
            // under it is the tab just left, which restoring would bring back.
            restoreState = targetRoute != navController.graph.findStartDestination().route
        }
        launchSingleTop = true
    }
}
