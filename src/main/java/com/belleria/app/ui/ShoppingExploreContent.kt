/*
 * Maps each callback of the shopping explore screen to an action on the shared navigation
 * controller. Goods, categories, filters, searches, the cart and life commodity items each push a
 * route, and back pops the stack. The publish action runs a seller access check in the supplied
 * coroutine scope and navigates to the business category step only through that check's callback.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.ui.explore.ShoppingExploreScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Used only by the publish action, because the access check is a suspend function and the click
 * callback is not.
 */
internal class ShoppingExploreContent(
    private val navController: NavHostController,
    private val scope: CoroutineScope
) {
    @Composable
    fun invoke(scopeAnim: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Category navigation passes both the display name and the backend id list. Filter opens
        // goods search with the keyword, while home search opens without tabs on the given result
        // tab. The cart uses a literal route string that must match its registered destination.
        ShoppingExploreScreen(
            onGoodsClick = { goodsId -> navController.navigate(AppRoutes.goodsDetail(goodsId)) },
            onCategoryClick = { category ->
                navController.navigate(
                    AppRoutes.exploreShoppingCategory(
                        categoryName = category.name,
                        backendCategoryIds = category.backendCategoryIds
                    )
                )
            },
            onFilterClick = { keyword -> navController.navigate(AppRoutes.goodsSearch(keyword)) },
            onHomeSearch = { tab, keyword -> navController.navigate(AppRoutes.homeSearch(keyword = keyword, showTabs = false, resultTab = tab)) },
            onLaunch = {
                scope.launch {
                    // The business category navigation sits inside onPassed, so it happens only if
                    // the guard calls that callback.
                    checkSellerAccessGuardAndNavigate(
                        navController = navController,
                        trackGoodsPublishTypeSelect = true,
                        onPassed = {
                            navController.navigate(AppRoutes.storeProductPublishBusinessCategory(false))
                        }
                    )
                }
            },
            onCartClick = {
                navController.navigate("order/cart")
            },
            onBack = {
                navController.popBackStack()
            },
            onLifeCommodityClick = { commodityId -> navController.navigate(AppRoutes.lifeCommodityDetail(commodityId)) }
        )
    }
}
