/*
 * Renders goods search for one navigation entry: it reads an optional keyword argument, gets the
 * search view model from AppGraph's factory and passes back and open-goods callbacks that act on
 * the nav controller.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.ui.explore.GoodsSearchScreen
import com.belleria.app.ui.explore.GoodsSearchViewModel

internal class GoodsSearchRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val arguments = backStackEntry.arguments
        // A blank keyword counts as no keyword.
        val keyword = arguments?.getString("keyword")?.takeIf {
            it.isNotBlank()
        }
        val factory = AppGraph.goodsSearchViewModelFactory
        // In a NavHost destination the view model lives in the back stack entry's store, so the
        // factory only builds it on first use.
        val viewModel: GoodsSearchViewModel = viewModel(
            factory = factory
        )
        val navController = this.navController
        val onBack = remember<() -> Unit>(navController) {
            {
                navController.popBackStack()
            }
        }
        // Opening a goods item pushes its detail route onto the back stack, so back returns to the
        // search.
        val onOpenGoods = remember<(String) -> Unit>(navController) {
            { id: String ->
                navController.navigate(AppRoutes.goodsDetail(id))
            }
        }
        GoodsSearchScreen(
            viewModel = viewModel,
            keyword = keyword,
            onBack = onBack,
            onOpenGoods = onOpenGoods
        )
    }
}
