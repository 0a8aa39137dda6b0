/*
 * Signs the user out and shows the login page with the whole back stack cleared.
 */
package com.belleria.app.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel

internal suspend fun logoutAndNavigateToLogin(
    model: LumiAgentSummaryViewModel?,
    pendingRedirectRoute: MutableState<String?>,
    navController: NavHostController
) {
    // The summary model is optional; when it is null, only the app-wide logout runs.
    model?.resetForLogout()
    AppGraph.logout()
    pendingRedirectRoute.value = null
    navController.navigate("login") { popUpTo(0); launchSingleTop = true }
}
