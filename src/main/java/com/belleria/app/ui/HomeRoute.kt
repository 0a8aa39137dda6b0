/*
 * Renders the home screen for one navigation entry, creating its view model from AppGraph's home
 * repository and passing a callback that navigates to a commodity's detail route.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.feature.home.HomeViewModel
import com.belleria.feature.home.HomeViewModelFactory
import com.belleria.feature.home.ui.HomeScreen

internal class HomeRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A new factory object is created on each composition, but viewModel() uses it only when
        // the entry's store has no HomeViewModel yet.
        val viewModel: HomeViewModel = viewModel(
            factory = HomeViewModelFactory(repository = AppGraph.homeRepository)
        )
        val navController = this.navController
        val onOpenProduct = remember<(String) -> Unit>(navController) {
            { commodityId: String ->
                navController.navigate(AppRoutes.commodityDetail(commodityId))
            }
        }
        HomeScreen(
            viewModel = viewModel,
            onOpenProduct = onOpenProduct
        )
    }
}
