/*
 * Registers the bargain feature's three routes: the user's bargain list, the rule page and the
 * product bargain detail. The list and detail screens both start checkout the same way. They first
 * store a PendingBargainSelection in the shared checkout session and then navigate to the bargain
 * confirm route. Only the session id travels in that route. The detail route reads optional query
 * arguments, loads a display name for the current user in the background, and passes both to its
 * screen.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.produceState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.order.PendingBargainSelection
import com.belleria.app.ui.AppRoutes
import com.belleria.feature.bargain.BargainDetailViewModel
import com.belleria.feature.bargain.MyBargainViewModel
import com.belleria.feature.bargain.ui.detail.BargainDetailScreen
import com.belleria.feature.bargain.ui.mybargain.MyBargainScreen
import com.belleria.feature.bargain.ui.rule.BargainRuleScreen

fun NavGraphBuilder.registerBargainNavGraph(s: AppNavRouteScope) {
    val navController = s.navController
    val session = s.session

    composable("bargain/my") {
        // The factory is given the shared bargain repository, and the view model is scoped to this
        // back stack entry.
        val bargainVm: MyBargainViewModel = viewModel(
            factory = MyBargainViewModel.Factory(AppGraph.bargainRepository),
        )
        // A null productId becomes an empty string when the detail route is built; skuId and
        // sessionId are passed as they are.
        MyBargainScreen(
            model = bargainVm,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToDetail = { sessionId, productId, skuId ->
                navController.navigate(
                    AppRoutes.bargainDetail(
                        productId = productId ?: "",
                        skuId = skuId,
                        sessionId = sessionId,
                    ),
                )
            },
            onNavigateToConfirm = { sessionId, productId, skuId, productName, imageUrl, originalPrice, bargainPrice ->
                AppGraph.orderCheckoutSession.setPendingBargain(
                    PendingBargainSelection(
                        sessionId = sessionId,
                        productId = productId,
                        skuId = skuId,
                        productName = productName,
                        imageUrl = imageUrl,
                        originalPrice = originalPrice,
                        bargainPrice = bargainPrice,
                    ),
                )
                navController.navigate(AppRoutes.orderBargainConfirm(sessionId))
            },
        )
    }

    // Static rule page, reached from the detail screen's onOpenRule.
    composable("bargain/rule") {
        BargainRuleScreen(onNavigateBack = { navController.popBackStack() })
    }

    // Every argument is an optional string defaulting to "", so any subset may be supplied; for
    // example "bargain/detail?productId=42" leaves skuId, activityId and sessionId as "".
    composable(
        route = "bargain/detail?productId={productId}&skuId={skuId}&activityId={activityId}&sessionId={sessionId}",
        arguments = listOf(
            navArgument("productId") { type = NavType.StringType; defaultValue = "" },
            navArgument("skuId") { type = NavType.StringType; defaultValue = "" },
            navArgument("activityId") { type = NavType.StringType; defaultValue = "" },
            navArgument("sessionId") { type = NavType.StringType; defaultValue = "" },
        ),
    ) { backStackEntry ->
        val productId = backStackEntry.arguments?.getString("productId").orEmpty()
        // Blank values become null here, so skuId "" or "  " reaches the screen as null, while
        // productId above stays an empty string.
        val skuId = backStackEntry.arguments?.getString("skuId").orEmpty().takeIf { it.isNotBlank() }
        val activityId = backStackEntry.arguments?.getString("activityId").orEmpty().takeIf { it.isNotBlank() }
        val initialSessionId = backStackEntry.arguments?.getString("sessionId").orEmpty().takeIf { it.isNotBlank() }
        // Starts as null and reruns whenever session?.userId changes, so a different signed-in
        // user triggers a fresh lookup.
        val currentUserName by produceState<String?>(initialValue = null, key1 = session?.userId) {
            // Any exception from the profile lookup is caught, which leaves the name null instead
            // of failing the screen.
            val user = runCatching {
                AppGraph.profileRepository.getUserInfo()
            }.getOrNull()
            // Takes the first non-null of nickname, nickName and userName; if all three are null,
            // the name stays null.
            value = user?.nickname ?: user?.nickName ?: user?.userName
        }
        val detailVm: BargainDetailViewModel = viewModel(
            factory = BargainDetailViewModel.Factory(AppGraph.bargainRepository),
        )
        // The current user id comes from currentMemberIdProvider first and falls back to the
        // session's userId when that returns null.
        BargainDetailScreen(
            viewModel = detailVm,
            productId = productId,
            skuId = skuId,
            activityId = activityId,
            initialSessionId = initialSessionId,
            currentUserId = s.currentMemberIdProvider() ?: session?.userId,
            currentUserName = currentUserName,
            onBack = { navController.popBackStack() },
            onOpenRule = { navController.navigate("bargain/rule") },
            onBuyNow = { order ->
                AppGraph.orderCheckoutSession.setPendingBargain(
                    PendingBargainSelection(
                        sessionId = order.sessionId,
                        productId = order.productId,
                        skuId = order.skuId,
                        productName = order.productName,
                        imageUrl = order.imageUrl,
                        originalPrice = order.originalPrice,
                        bargainPrice = order.bargainPrice,
                    ),
                )
                navController.navigate(AppRoutes.orderBargainConfirm(order.sessionId))
            },
        )
    }
}
