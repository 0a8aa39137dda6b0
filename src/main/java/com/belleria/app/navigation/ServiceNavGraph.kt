/*
 * Registers the service screens in the navigation graph: the same service home on two routes, plus
 * the loads list that pops back. The shared home sends each menu deep link to one of two places. A
 * raw string containing a scheme separator goes to the scope's scan dispatcher with the "service"
 * source. Anything else is navigated to directly as a route.
 */
package com.belleria.app.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.belleria.app.AppGraph
import com.belleria.feature.service.ui.ServiceScreen
import com.belleria.feature.service.ui.myloads.MyLoadsScreen

fun NavGraphBuilder.registerServiceNavGraph(scope: AppNavRouteScope) {
    val navController = scope.navController
    serviceHome(scope, navController, "service")
    serviceHome(scope, navController, "profile/service", showBackButton = true)
    composable("service/my_loads") {
        MyLoadsScreen(
            onNavigateBack = { navController.popBackStack() },
        )
    }
}

private fun NavGraphBuilder.serviceHome(
    scope: AppNavRouteScope,
    navController: NavHostController,
    route: String,
    showBackButton: Boolean = false,
) {
    composable(route) {
        ServiceScreen(
            profileRepository = AppGraph.profileRepository,
            onDispatchServiceMenuDeepLink = { raw ->
                // An APP_ROUTE target is an in-app route; links (with a scheme) go through the scan dispatcher.
                if ("://" in raw) scope.dispatchScanResult("service", raw) else navController.navigate(raw)
            },
            onBack = if (showBackButton) {
                { navController.popBackStack() }
            } else {
                // Only a route registered with showBackButton passes a popBackStack callback, so
                // the plain "service" route hands the screen null.
                null
            },
        )
    }
}
