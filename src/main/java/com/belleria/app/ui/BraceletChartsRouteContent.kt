/*
 * Supplies the body of the bracelet charts destination: it gets a BraceletChartsViewModel built
 * from the app graph's bracelet repository and session, then shows BraceletChartsScreen with a
 * callback that pops the back stack.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.app.AppGraph
import com.belleria.feature.bracelet.chart.BraceletChartsViewModel
import com.belleria.feature.bracelet.ui.BraceletChartsScreen

internal class BraceletChartsRouteContent(private val navController: NavHostController) {

    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // viewModel() reuses the instance held by the current ViewModelStoreOwner, so the factory
        // runs only when none exists yet.
        val viewModel: BraceletChartsViewModel = viewModel(
            factory = BraceletChartsViewModel.factory(
                AppGraph.braceletRepository,
                AppGraph.braceletSession,
            ),
        )
        // Keyed on navController, remember keeps one back lambda across recompositions.
        BraceletChartsScreen(
            viewModel,
            remember(navController) { { navController.popBackStack() } },
        )
    }
}
