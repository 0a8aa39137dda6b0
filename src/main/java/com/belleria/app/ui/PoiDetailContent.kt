/*
 * Hosts the map explore screen as a navigation destination: back pops the stack, and choosing a
 * point of interest pushes the detail route built from its id.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.ui.explore.MapExploreScreen

internal class PoiDetailContent(
    private val navController: NavHostController
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        MapExploreScreen(
            onBack = { navController.popBackStack() },
            onNavigateToPoiDetail = { poiId -> navController.navigate(AppRoutes.poiDetail(poiId)) },
        )
    }
}
