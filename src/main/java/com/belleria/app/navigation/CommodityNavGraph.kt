/*
 * Registers three commodity destinations on a navigation graph, using the nav controller and
 * session from the given route scope. A legacy "commodity/{commodityId}" entry forwards to the
 * life detail route. On purchase, the detail screen copies the chosen item's fields into the
 * shared CommodityOrderContext object and then opens the order confirm route, which is navigated
 * to with no arguments. The item's details therefore reach that screen only through the shared
 * object, so it must be filled before navigating. A created order is stored in the checkout
 * session, and navigation moves on to the cash desk with the first usable order number.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.belleria.app.AppGraph
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.explore.CommodityDetailRoute
import com.belleria.app.ui.explore.CommodityOrderConfirmRoute
import com.belleria.app.ui.explore.CommodityOrderContext
import com.belleria.core.ui.components.NcWeakPrompt

fun NavGraphBuilder.registerCommodityNavGraph(s: AppNavRouteScope) {
    // Inside this block, navController and session are reached through the scope s.
    with(s) {
        composable(
            route = "commodity/{commodityId}",
            arguments = listOf(navArgument("commodityId") { type = NavType.StringType }),
        ) { entry ->
            val commodityId = entry.arguments?.getString("commodityId").orEmpty()
            // Legacy route: forward to the life detail route and drop this entry from the back stack
            LaunchedEffect(commodityId) {
                // A missing argument becomes an empty string through orEmpty, and a blank id
                // triggers no forward, so this destination then shows no content.
                if (commodityId.isNotBlank()) {
                    navController.navigate(AppRoutes.lifeCommodityDetail(commodityId)) {
                        // Popping the legacy pattern inclusively removes this entry, so a stack of
                        // list → commodity/7 becomes list → detail/7, and going back skips the
                        // forwarding step.
                        popUpTo("commodity/{commodityId}") { inclusive = true }
                    }
                }
            }
        }

        composable(
            route = "route/life/commodity/detail/{commodityId}",
            arguments = listOf(navArgument("commodityId") { type = NavType.StringType }),
        ) { entry ->
            val commodityId = entry.arguments?.getString("commodityId").orEmpty()
            // The member id is preferred when it is non-blank, otherwise userId is used, and an
            // absent session gives an empty string; for example, memberId "" with userId "u1"
            // yields "u1".
            val currentMemberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId.orEmpty()
            // In onPurchaseNow, analytics uses tradeProductId only when it is positive, so 0 or
            // null falls back to detail.id. The image uses the non-blank poster, otherwise the
            // first hero image, otherwise an empty string.
            CommodityDetailRoute(
                commodityId = commodityId,
                onBack = { navController.popBackStack() },
                onPurchaseNow = { detail ->
                    SensorsAnalyticsManager.trackTradeActionClick(
                        detail.tradeProductId?.takeIf { it > 0 }?.toString() ?: detail.id,
                        "goods",
                        detail.salePrice,
                    )
                    CommodityOrderContext.commodityId = detail.id
                    CommodityOrderContext.productName = detail.title
                    CommodityOrderContext.productImage = detail.heroPosterUrl?.takeIf { it.isNotBlank() }
                        ?: detail.heroImages.firstOrNull().orEmpty()
                    CommodityOrderContext.unitPrice = detail.salePrice
                    CommodityOrderContext.maxQuantity = detail.stockCount
                    CommodityOrderContext.storeName = detail.storeName
                    CommodityOrderContext.storeAddress = detail.store.address
                    CommodityOrderContext.storeLatitude = detail.store.latitude
                    CommodityOrderContext.storeLongitude = detail.store.longitude
                    CommodityOrderContext.tradeProductId = detail.tradeProductId
                    CommodityOrderContext.tradeSkuId = detail.tradeSkuId
                    CommodityOrderContext.tradeMerchantMemberId = detail.tradeMerchantMemberId
                    CommodityOrderContext.storeId = detail.storeId
                    CommodityOrderContext.autoCancelRule = detail.autoCancelRule
                    CommodityOrderContext.autoCancelTime = detail.autoCancelTime
                    CommodityOrderContext.verificationRuleText = detail.businessHours
                    navController.navigate("commodity/order/confirm")
                },
                onOpenRecommendedCommodity = { nextCommodityId ->
                    navController.navigate(AppRoutes.lifeCommodityDetail(nextCommodityId))
                },
                onOpenChat = { chatImUserId, title ->
                    navController.navigate(AppRoutes.msgChatRoom(chatImUserId, title))
                },
                onSelectShareTarget = { navController.navigate("msg/mutual_friends_picker") },
                shareToConversation = AppGraph.imShareToConversation,
                currentMemberId = currentMemberId,
                currentNickName = session?.nickName,
                currentAvatar = session?.avatar?.takeIf { it.isNotBlank() },
            )
        }

        // This route takes no path arguments, so its data comes only from CommodityOrderContext as
        // filled by the detail screen.
        composable("commodity/order/confirm") {
            // The payable number is the first non-blank entry of orderIds, then orderNo, then an
            // empty string; for example, ["", "A1"] gives "A1". The order is stored in the
            // checkout session before this check, so it is stored even when no number is found.
            CommodityOrderConfirmRoute(
                onBack = { navController.popBackStack() },
                onOrderCreated = { order ->
                    AppGraph.orderCheckoutSession.setCreatedOrder(order)
                    val targetOrderNo = order.orderIds.firstOrNull { it.isNotBlank() }
                        ?: order.orderNo
                        ?: ""
                    if (targetOrderNo.isBlank()) {
                        // With no usable order number, a prompt is shown and no navigation to the
                        // cash desk happens.
                        NcWeakPrompt.show("缺少支付订单号，请稍后重试")
                        return@CommodityOrderConfirmRoute
                    }
                    navController.navigate(
                        AppRoutes.orderCashDesk(
                            targetOrderNo,
                            "commodity",
                        ),
                    )
                },
            )
        }

    }
}
