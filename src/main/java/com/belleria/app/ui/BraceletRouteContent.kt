/*
 * Supplies the body of the bracelet destination: it gets a BraceletViewModel built from the app
 * graph's bracelet repository and session, then shows BraceletScreen with a callback that opens
 * the "bracelet/charts" route.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.app.AppGraph
import com.belleria.feature.bracelet.BraceletViewModel
import com.belleria.feature.bracelet.ui.BraceletScreen

internal class BraceletRouteContent(private val navController: NavHostController) {

    /**
     * As a member extension, Content can be called only where both this instance and an
     * AnimatedContentScope are receivers.
     */
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        val viewModel: BraceletViewModel = viewModel(
            factory = BraceletViewModel.factory(
                AppGraph.braceletRepository,
                AppGraph.braceletSession,
            ),
        )
        // The navigate lambda is remembered per navController, so BraceletScreen receives the same
        // callback on each recomposition.
        BraceletScreen(
            viewModel,
            remember(navController) {
                { navController.navigate("bracelet/charts") }
            },
        )
    }
}
