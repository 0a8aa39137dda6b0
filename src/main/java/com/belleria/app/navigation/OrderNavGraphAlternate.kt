/*
 * Registers five order routes on a NavGraphBuilder: order list, buyer in-store, order detail,
 * logistics and a logistics retry page. Each passes navController callbacks into a page
 * composable, and all but the retry page set reserveBottomSocketSpace. Order numbers and statuses
 * travel as string arguments and are read back with orEmpty, so an absent value becomes "". The
 * mall Retrofit instance is used only to build the buyer in-store repository, and the detail page
 * gets context snapshot, event and feedback builders plus a handler that turns event responses
 * into an order status explanation bubble.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.analytics.MallPageForegroundRegistry
import com.belleria.app.context.AgentContextEventTarget
import com.belleria.app.context.AgentContextSnapshot
import com.belleria.app.context.AgentContextSnapshotCenter
import com.belleria.app.context.AgentContextSnapshotProvider
import com.belleria.app.context.AgentContextSnapshotRequest
import com.belleria.app.context.buildAgentContextEventPayload
import com.belleria.app.context.buildAgentContextFeedbackPayload
import com.belleria.app.context.contextEventBubbleMetadata
import com.belleria.app.order.CreatedOrderContext
import com.belleria.app.repo.OrderRepository
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.orb.FloatingIPBubbleAction
import com.belleria.app.ui.orb.FloatingIPBubbleCenter
import com.belleria.app.ui.orb.FloatingIPBubbleItem
import com.belleria.app.ui.orb.OrbOrderStatusExplainCoordinator
import com.belleria.app.ui.orb.OrbOrderStatusExplainDelegate
import com.belleria.app.ui.order.BargainConfirmViewModel
import com.belleria.app.ui.order.BargainConfirmViewModelFactory
import com.belleria.app.ui.order.BuyerInStoreOrderDetailScreen
import com.belleria.app.ui.order.BuyerInStoreOrderDetailViewModel
import com.belleria.app.ui.order.BuyerInStoreOrderDetailViewModelFactory
import com.belleria.app.ui.order.BuyerInStoreOrderListViewModel
import com.belleria.app.ui.order.BuyerInStoreOrderListViewModelFactory
import com.belleria.app.ui.order.BuyerInStoreOrderRepository
import com.belleria.app.ui.order.CartViewModel
import com.belleria.app.ui.order.OrderConfirmScreen
import com.belleria.app.ui.order.OrderConfirmViewModel
import com.belleria.app.ui.order.OrderConfirmViewModelFactory
import com.belleria.app.ui.order.OrderDetailScreen
import com.belleria.app.ui.order.OrderDetailViewModel
import com.belleria.app.ui.order.OrderDetailViewModelFactory
import com.belleria.app.ui.order.OrderListScreen
import com.belleria.app.ui.order.OrderListViewModel
import com.belleria.app.ui.order.OrderListViewModelFactory
import com.belleria.app.ui.order.OrderLogisticsScreen
import com.belleria.app.ui.order.OrderLogisticsViewModel
import com.belleria.app.ui.order.OrderLogisticsViewModelFactory
import com.belleria.app.ui.order.ReturnGoodsDetailViewModel
import com.belleria.app.ui.order.ReturnGoodsDetailViewModelFactory
import com.belleria.app.ui.order.ReturnGoodsListViewModel
import com.belleria.app.ui.order.ReturnGoodsListViewModelFactory
import com.belleria.app.ui.order.StoreOrderDetailScreen
import com.belleria.app.ui.order.buildOrderDraftFromOrderDetail
import com.belleria.app.ui.order.isStoreOrderToken
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.core.network.gateway.OrderProductGatewayItem
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.feature.airTicket.AirTicketOrderListViewModel
import com.belleria.feature.airTicket.AirTicketOrderListViewModelFactory
import com.belleria.feature.order.AddressSelectScreen
import com.belleria.feature.order.AddressSelectViewModel
import com.belleria.feature.order.AddressSelectViewModelFactory
import com.belleria.feature.order.OrderPayResultViewModel
import com.belleria.feature.order.OrderPayResultViewModelFactory
import com.belleria.feature.order.ui.OrderPayResultScreen
import com.belleria.feature.order.ui.cart.ShoppingCartScreen
import com.belleria.feature.order.ui.confirm.BargainConfirmOrderScreen
import com.belleria.feature.order.ui.evaluate.EvaluatingScreen
import com.belleria.feature.order.ui.evaluate.EvaluatingViewModel
import com.belleria.feature.order.ui.evaluate.EvaluatingViewModelFactory
import com.belleria.feature.order.ui.evaluate.EvaluationManageScreen
import com.belleria.feature.order.ui.evaluate.EvaluationManageViewModel
import com.belleria.feature.order.ui.evaluate.EvaluationManageViewModelFactory
import com.belleria.feature.order.ui.pay.CashDeskScreen
import com.belleria.feature.order.ui.pay.OrderPayViewModel
import com.belleria.feature.order.ui.pay.OrderPayViewModelFactory
import com.belleria.feature.order.ui.returngoods.ReturnGoodsDetailScreen
import com.belleria.feature.order.ui.returngoods.ReturnGoodsEvaluateScreen
import com.belleria.feature.order.ui.returngoods.ReturnGoodsListItemUi
import com.belleria.feature.order.ui.returngoods.ReturnGoodsListProductUi
import com.belleria.feature.order.ui.returngoods.ReturnGoodsScreen
import com.belleria.feature.profile.AddressViewModel
import com.belleria.feature.profile.AddressViewModelFactory
import com.belleria.feature.profile.ui.address.AddressEditScreen
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit

/**
 * An older copy of the order routes; registerOrderNavGraph is the one the host registers.
 */
fun NavGraphBuilder.orderNavGraph(
    navController: NavController,
    mallOpenApiRetrofit: Retrofit
) {
    // Both callbacks hand the tapped order to a Routes builder, which decides what part of it goes
    // into the route.
    composable(route = Routes.ORDER_LIST) {
        OrderListScreen(
            onOpenDetail = { order ->
                navController.navigate(Routes.orderDetail(order))
            },
            onOpenBuyerInStore = { order ->
                navController.navigate(Routes.orderBuyerInStore(order))
            },
            reserveBottomSocketSpace = true
        )
    }
    composable(
        route = Routes.ORDER_BUYER_IN_STORE,
        arguments = listOf(
            navArgument(Routes.ARG_ORDER_NO) {
                type = NavType.StringType
                // The empty defaults let a caller leave out the order number or status; the list
                // screen passes the tapped order without a status.
                defaultValue = ""
            },
            navArgument(Routes.ARG_ORDER_STATUS) {
                type = NavType.StringType
                // With both defaults set, the page below reads "" rather than null for either
                // argument, and orEmpty covers a missing arguments bundle.
                defaultValue = ""
            }
        )
    ) { entry ->
        BuyerInStorePage(
            defaultOrderNo = entry.arguments?.getString(Routes.ARG_ORDER_NO).orEmpty(),
            defaultOrderStatus = entry.arguments?.getString(Routes.ARG_ORDER_STATUS).orEmpty(),
            repository = remember(mallOpenApiRetrofit) {
                // remember keyed on the Retrofit instance builds the repository once for this
                // destination and rebuilds it only if a different instance is passed.
                createBuyerInStoreRepository(mallOpenApiRetrofit)
            },
            onBack = { navController.popBackStack() },
            onAgentSimulateTapped = { tapped ->
                navController.navigate(
                    Routes.agentSimulate(
                        requestId = tapped.requestId,
                        hallId = tapped.hallId,
                        milestoneId = tapped.milestoneId
                    )
                )
            },
            reserveBottomSocketSpace = true
        )
    }
    // The order number is a required path segment, so a route without it does not match this
    // destination; orEmpty still guards a null arguments bundle.
    composable(
        route = "${Routes.ORDER_DETAIL}/{${Routes.ARG_ORDER_NO}}",
        arguments = listOf(
            navArgument(Routes.ARG_ORDER_NO) {
                // StringType hands the segment over as plain text, so order numbers with leading
                // zeros or letters arrive as written.
                type = NavType.StringType
            }
        )
    ) { entry ->
        val orderNo = entry.arguments?.getString(Routes.ARG_ORDER_NO).orEmpty()
        // The request id is "ctx-order-detail-" plus the current milliseconds, and since it is
        // computed in the composable body it is rebuilt whenever this body runs again. The context
        // builders are passed as function references, event responses go to
        // presentOrderStatusExplainBubble with the order and fallback number the page supplies,
        // and unlike the list this page opens buyer in-store with a status text as well.
        OrderDetailPage(
            fallbackOrderNo = orderNo,
            requestId = "ctx-order-detail-${System.currentTimeMillis()}",
            contextSnapshot = ::buildOrderDetailContextSnapshot,
            contextEventPayload = ::buildOrderDetailContextEvent,
            contextFeedbackPayload = ::buildOrderDetailContextFeedback,
            onContextEventResponse = { response, order, fallbackNo ->
                presentOrderStatusExplainBubble(
                    response = response,
                    order = order,
                    fallbackOrderNo = fallbackNo
                )
            },
            onBack = { navController.popBackStack() },
            onOpenLogistics = { navigationOrderNo ->
                navController.navigate(Routes.orderLogistics(navigationOrderNo))
            },
            onOpenBuyerInStore = { navigationOrderNo, statusText ->
                navController.navigate(Routes.orderBuyerInStore(navigationOrderNo, statusText))
            },
            reserveBottomSocketSpace = true
        )
    }
    composable(
        route = "${Routes.ORDER_LOGISTICS}/{${Routes.ARG_ORDER_NO}}",
        arguments = listOf(
            navArgument(Routes.ARG_ORDER_NO) {
                // Same path pattern as the detail route, so the same order number string reaches
                // both pages.
                type = NavType.StringType
            }
        )
    ) { entry ->
        OrderLogisticsPage(
            fallbackOrderNo = entry.arguments?.getString(Routes.ARG_ORDER_NO).orEmpty(),
            onBack = { navController.popBackStack() },
            onRetryLogistics = {
                navController.navigate("${Routes.ORDER_LOGISTICS_RETRY}/${Routes.RETRY_ROUTE_AFTER_SAVE}") {
                    // Repeated retry taps reuse the retry page when it is already on top, instead
                    // of stacking copies.
                    launchSingleTop = true
                }
            },
            reserveBottomSocketSpace = true
        )
    }
    // The retry page shows the route argument as its reason, and back pops a single entry.
    composable(
        route = "${Routes.ORDER_LOGISTICS_RETRY}/{${Routes.ARG_ROUTE}}",
        arguments = listOf(
            navArgument(Routes.ARG_ROUTE) {
                // The argument is read as text; its value is whatever the logistics retry call
                // placed in the path, here Routes.RETRY_ROUTE_AFTER_SAVE.
                type = NavType.StringType
            }
        )
    ) { entry ->
        NetworkSettingsPlaceholderPage(
            reason = entry.arguments?.getString(Routes.ARG_ROUTE).orEmpty(),
            onBack = { navController.popBackStack() }
        )
    }
}
