/*
 * Registers the order-related navigation destinations on a NavGraphBuilder, covering checkout,
 * payment, order lists and details, after-sales, evaluation and address changes, and wires each
 * one's view model, screen and navigation callbacks. Screens pass results to each other through
 * savedStateHandle keys on back-stack entries. Payment entry points fill
 * AppGraph.orderCheckoutSession before navigating to the cash desk, and the cash desk builds its
 * view model from that session's snapshot. The order detail destination registers a status
 * explainer and an agent context provider for as long as it is composed. The private helpers below
 * turn an OrderDetailGatewayItem and optional logistics into agent context JSON, bubble content
 * and a Chinese status explanation.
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
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.repo.OrderPayStatusLaunch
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
 * Reads its shared dependencies from the route scope once, then adds every destination. Callbacks
 * capture navController, session and coroutineScope from this call, so session is the value the
 * scope held when the graph was built, not a live value.
 */
fun NavGraphBuilder.registerOrderNavGraph(s: AppNavRouteScope) {
    val navController = s.navController
    val session = s.session
    val coroutineScope = s.coroutineScope
    // Both requireNotNull checks run while the graph is being built, so a scope without
    // mallOpenApiRetrofit or addressJsonAdapter fails with IllegalArgumentException at
    // registration rather than when a screen first opens.
    val mallOpenApiRetrofit = requireNotNull(s.mallOpenApiRetrofit) { "OrderNavGraph requires mallOpenApiRetrofit" }
    val addressJsonAdapter = requireNotNull(s.addressJsonAdapter) { "OrderNavGraph requires addressJsonAdapter" }
    // goodsId is a required path segment. Every other argument is an optional query parameter: the
    // strings default to "" and quantity defaults to 1, so a bare order/confirm/42 is a valid
    // route.
    composable(
        route = "order/confirm/{goodsId}?skuId={skuId}&quantity={quantity}&addressId={addressId}&activityType={activityType}&fromMemberId={fromMemberId}&fromContentId={fromContentId}",
        arguments = listOf(
            navArgument("goodsId") { type = NavType.StringType },
            navArgument("skuId") { type = NavType.StringType; nullable = true; defaultValue = "" },
            navArgument("quantity") { type = NavType.IntType; defaultValue = 1 },
            navArgument("addressId") { type = NavType.StringType; nullable = true; defaultValue = "" },
            navArgument("activityType") { type = NavType.StringType; nullable = true; defaultValue = "" },
            navArgument("fromMemberId") { type = NavType.StringType; nullable = true; defaultValue = "" },
            navArgument("fromContentId") { type = NavType.StringType; nullable = true; defaultValue = "" }
        )
    ) { backStackEntry ->
        val selectedAddressId by backStackEntry.savedStateHandle
            .getStateFlow("selected_address_id", "")
            .collectAsStateWithLifecycle()
        // Address results come back through this entry's own savedStateHandle under
        // selected_address_id and selected_address_json. An empty string means no pending result,
        // and collecting them as state lets a newly written value recompose this destination.
        val selectedAddressJson by backStackEntry.savedStateHandle
            .getStateFlow("selected_address_json", "")
            .collectAsStateWithLifecycle()
        val goodsId = backStackEntry.arguments?.getString("goodsId").orEmpty()
        // Blank optional arguments become null, so the route default "" and an explicitly empty
        // query value reach the factory the same way. For example, order/confirm/42?skuId= gives
        // skuId = null.
        val skuId = backStackEntry.arguments?.getString("skuId").orEmpty().ifBlank { null }
        // The IntType default already supplies 1. The elvis fallback only covers a missing
        // arguments bundle.
        val quantity = backStackEntry.arguments?.getInt("quantity") ?: 1
        val addressId = backStackEntry.arguments?.getString("addressId").orEmpty().ifBlank { null }
        val activityType = backStackEntry.arguments?.getString("activityType").orEmpty().ifBlank { null }
        val fromMemberId = backStackEntry.arguments?.getString("fromMemberId").orEmpty().ifBlank { null }
        val fromContentId = backStackEntry.arguments?.getString("fromContentId").orEmpty().ifBlank { null }
        // The view model is scoped to this back-stack entry, so the factory and its route
        // arguments are used only when it is first created. Later recompositions get the same
        // instance back.
        val viewModel: OrderConfirmViewModel = viewModel(
            factory = OrderConfirmViewModelFactory(
                goodsId,
                skuId,
                quantity,
                addressId,
                activityType,
                fromMemberId,
                fromContentId,
                AppGraph.orderRepository,
                AppGraph.cartRepository,
                AppGraph.goodsRepository,
                AppGraph.addressRepository,
                AppGraph.profileRepository,
                AppGraph.orderCheckoutSession
            )
        )
        // Keyed on both values, so the effect reruns whenever either one changes. A result is
        // applied only when both keys are non-blank and the JSON parses to an address. Otherwise
        // the effect exits and leaves the keys as they are.
        LaunchedEffect(selectedAddressId, selectedAddressJson) {
            if (selectedAddressJson.isBlank() || selectedAddressId.isBlank()) {
                return@LaunchedEffect
            }
            val address = addressJsonAdapter.fromJson(selectedAddressJson) ?: return@LaunchedEffect
            viewModel.updateAddress(address)
            // Clearing both keys after applying the address keeps the same result from being
            // applied again. The reset changes the keys and restarts the effect, but the blank
            // check then exits at once.
            backStackEntry.savedStateHandle["selected_address_id"] = ""
            backStackEntry.savedStateHandle["selected_address_json"] = ""
        }
        OrderConfirmScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onNavigateToCashDesk = { orderNo ->
                navController.navigate(AppRoutes.orderCashDesk(orderNo))
            },
            onNavigateToOrderDetail = { orderNo ->
                navController.navigate(AppRoutes.orderDetail(orderNo))
            },
            onNavigateToSelectAddress = {
                if (session == null) {
                    // Without a session the user is sent to log in, with the address list as the
                    // redirect target. The selection keys below are written only in the logged-in
                    // branch.
                    s.navigateToLoginWithRedirect("profile/address_list")
                } else {
                    // The current address id, or "" when there is none, and the selection-mode
                    // flag are written to this confirm entry before navigate runs. They are
                    // therefore already in place when the address list opens on top of it.
                    backStackEntry.savedStateHandle["address_select_current_id"] = viewModel.uiState.value.address?.id?.toString().orEmpty()
                    backStackEntry.savedStateHandle["address_select_mode"] = true
                    navController.navigate("profile/address_list")
                }
            }
        )
    }
    // The status segment is passed unchanged to the screen as initialTabIndex. The screen, not
    // this route, decides how the string maps to a tab.
    composable(
        route = "order/list/{status}",
        arguments = listOf(navArgument("status") { type = NavType.StringType })
    ) { backStackEntry ->
        val initialStatus = backStackEntry.arguments?.getString("status").orEmpty()
        // The remember block has no keys, so one repository, with its two Retrofit service
        // proxies, is built each time this destination enters composition and reused across
        // recompositions. The list view model's factory captures it only on first creation.
        val buyerInStoreRepository = remember { createBuyerInStoreRepository(mallOpenApiRetrofit) }
        val viewModel: OrderListViewModel = viewModel(
            factory = OrderListViewModelFactory(
                AppGraph.orderRepository,
                AppGraph.afterSalesRepository,
                AppGraph.profileRepository,
                AppGraph.cartRepository,
                AppGraph.sessionFlow,
                AppGraph.localCartSession
            )
        )
        // Three separate view models, for mall, air-ticket and in-store orders, share this entry's
        // ViewModelStore. Each list keeps its state while the user switches tabs.
        val airTicketViewModel: AirTicketOrderListViewModel = viewModel(
            factory = AirTicketOrderListViewModelFactory(AppGraph.airTicketRepository)
        )
        val buyerViewModel: BuyerInStoreOrderListViewModel = viewModel(
            factory = BuyerInStoreOrderListViewModelFactory(buyerInStoreRepository)
        )
        OrderListScreen(
            viewModel = viewModel,
            airTicketOrderViewModel = airTicketViewModel,
            buyerInStoreOrderViewModel = buyerViewModel,
            initialTabIndex = initialStatus,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToCart = { navController.navigate("order/cart") },
            onNavigateToOrderDetail = { orderNo -> navController.navigate(AppRoutes.orderDetail(orderNo)) },
            onNavigateToStoreOrderDetail = { orderId, status, statusTime ->
                navController.navigate(AppRoutes.storeOrderDetail(orderId, status, statusTime.orEmpty()))
            },
            onNavigateToFlightOrderDetail = { orderId -> navController.navigate(AppRoutes.airTicketOrderDetail(orderId)) },
            onNavigateToAfterSalesDetail = { returnId -> navController.navigate(AppRoutes.orderReturnGoodsDetail(returnId)) },
            onReturnAction = { goodsStatus, returnStatus, goodsId ->
                // 申请售后 on a row opens that order's detail, whose after-sales sheet opens for the product.
                viewModel.uiState.value.items.firstOrNull { order ->
                    order.showAfterSales && order.outerStatus.toLong() == goodsStatus && order.statusText == returnStatus &&
                        order.products.any { it.productId == goodsId }
                }?.let { order ->
                    navController.navigate(AppRoutes.orderDetail(resolveOrderLookupKey(order.id, order.orderNo)))
                    // The product id goes into the savedStateHandle of the entry that navigate has
                    // just pushed, the order detail, which removes it on first composition to open
                    // the after-sales sheet. The row is matched on showAfterSales, on outerStatus
                    // converted to Long equal to goodsStatus, on statusText equal to returnStatus,
                    // and on a product with goodsId. If no row matches, nothing happens.
                    navController.currentBackStackEntry?.savedStateHandle?.set("apply_after_sale_product_id", goodsId)
                }
            },
            onPay = { orderId ->
                // The list row supplies the order number and amount for the cash desk context.
                val item = viewModel.uiState.value.items.firstOrNull { it.id == orderId }
                coroutineScope.launch {
                    // The status check runs in the scope's coroutineScope, not a composition-bound
                    // scope, so it can still navigate after the list leaves composition. Ready
                    // fills the checkout session and opens the cash desk. GoToOrderDetail opens
                    // the detail. Failed does nothing.
                    when (val launch = AppGraph.orderPayRepository.checkPayOrderStatus(orderId)) {
                        is OrderPayStatusLaunch.Ready -> {
                            // The before-payment context is cleared first, because the cash desk
                            // turns any beforePayment left in the snapshot into its payload.
                            // Without this step, a context from an earlier checkout could be sent
                            // with this order.
                            AppGraph.orderCheckoutSession.clearBeforePayment()
                            AppGraph.orderCheckoutSession.setCreatedOrder(
                                CreatedOrderContext(
                                    orderIds = listOf(orderId),
                                    orderNo = item?.orderNo,
                                    storeId = null,
                                    amount = item?.totalAmount,
                                    orderAutoCanceledAt = launch.orderAutoCanceledAt,
                                    legacyFinanceFlow = true
                                )
                            )
                            // item can be null when the id is not in the current list. In that
                            // case the order number and amount passed on are null, and the cash
                            // desk later falls back to "0.00" for the amount.
                            navController.navigate(AppRoutes.orderCashDesk(resolveOrderLookupKey(orderId, item?.orderNo)))
                        }

                        is OrderPayStatusLaunch.GoToOrderDetail -> {
                            // The detail key uses launch.orderId from the status response, not the
                            // id of the clicked row. The row's orderNo is still passed as the
                            // second input.
                            val targetKey = resolveOrderLookupKey(launch.orderId, item?.orderNo)
                            navController.navigate(AppRoutes.orderDetail(targetKey))
                        }

                        is OrderPayStatusLaunch.Failed -> Unit
                    }
                }
            },
            onNavigateToShop = { navController.navigate(AppRoutes.STORE_MANAGE) },
            onNavigateToGoodsDetail = { goodsId, skuId ->
                navController.navigate(AppRoutes.goodsDetail(goodsId, skuId))
            }
        )
    }
    // The cart view model receives orderCheckoutSession and appStorage, and its checkout callback
    // hands over the draft that the confirm flow continues with.
    composable("order/cart") { backStackEntry ->
        val viewModel: CartViewModel = viewModel(
            factory = CartViewModel.Factory(
                AppGraph.cartRepository,
                AppGraph.orderRepository,
                AppGraph.goodsRepository,
                AppGraph.profileRepository,
                AppGraph.sessionFlow,
                AppGraph.orderCheckoutSession,
                AppGraph.appStorage
            )
        )
        // Collecting with lifecycle awareness stops updates while the entry is below STARTED, and
        // the ON_RESUME refresh below brings the state up to date again.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        // Reload the cart every time the screen comes back to the foreground.
        DisposableEffect(backStackEntry, viewModel) {
            // ON_RESUME also fires on the first display, so this covers the initial load as well
            // as returns from checkout or detail. The current selection is kept.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    viewModel.refresh()
                }
            }
            backStackEntry.lifecycle.addObserver(observer)
            // Keyed on backStackEntry and viewModel, so the observer is removed when either one
            // changes or the destination leaves composition. Refreshes therefore never reach a
            // view model this composition no longer holds.
            onDispose { backStackEntry.lifecycle.removeObserver(observer) }
        }

        ShoppingCartScreen(
            state = state,
            onBack = { navController.popBackStack() },
            onLogin = { s.navigateToLoginWithRedirect("order/cart") },
            onGoToGoodsTab = {
                val backPopped = navController.popBackStack("tab/goods", inclusive = false)
                if (!backPopped) {
                    // Popping back to an existing tab/goods entry is tried first. If there is
                    // none, the code navigates the way bottom tabs usually do: it pops to the
                    // graph's start destination while saving its state, keeps a single top copy
                    // and restores saved tab state. If the start destination has no route, no
                    // navigation happens.
                    val startDestinationRoute = navController.graph.findStartDestination().route
                    if (startDestinationRoute != null) {
                        navController.navigate("tab/goods") {
                            popUpTo(startDestinationRoute) {
                                saveState = true
                                inclusive = false
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                }
            },
            onToggleEditMode = viewModel::toggleEditMode,
            onToggleSelectAll = viewModel::toggleSelectAll,
            onToggleShopSelect = viewModel::toggleShopSelect,
            onToggleCommoditySelect = viewModel::toggleCommoditySelect,
            onChangeQuantity = viewModel::changeQuantity,
            onDeleteSelected = viewModel::deleteSelected,
            onCheckout = {
                viewModel.checkout { draft ->
                    val primaryGoodsId = draft.products.first().productId
                    // Only the first product's id from the checkout draft goes into the confirm
                    // route.
                    navController.navigate(AppRoutes.orderConfirm(primaryGoodsId))
                }
            },
            onOpenAmountDetails = viewModel::openAmountDetails,
            onCloseAmountDetails = viewModel::closeAmountDetails,
            onRemoveAmountDetailFromCart = viewModel::toggleCommoditySelect,
            onToggleCouponDetails = viewModel::toggleCouponDetailsExpanded,
            onTogglePromotionDetails = viewModel::togglePromotionDetailsExpanded,
            onOpenSkuEditor = viewModel::openSkuEditor,
            onDismissSkuEditor = viewModel::dismissSkuEditor,
            onSelectSkuOption = viewModel::selectSkuOption,
            onChangeSkuQuantity = viewModel::changeSkuQuantity,
            onConfirmSkuEditor = viewModel::confirmSkuEditor,
            onDismissError = viewModel::consumeMessage
        )
    }
    // orderNo is a path segment and type is a query parameter that defaults to "ORDER". Both are
    // URI-decoded before use, so callers can pass encoded order numbers.
    composable(
        route = "order/cash_desk/{orderNo}?type={type}",
        arguments = listOf(
            navArgument("orderNo") { type = NavType.StringType },
            navArgument("type") { type = NavType.StringType; defaultValue = "ORDER" }
        )
    ) { backStackEntry ->
        val orderNoArg = Uri.decode(backStackEntry.arguments?.getString("orderNo").orEmpty())
        // The ?: "ORDER" fallback only matters when the bundle is missing, since the argument
        // already has that default.
        val payTypeArg = Uri.decode(backStackEntry.arguments?.getString("type") ?: "ORDER")
        // The snapshot is read on every recomposition, but its values reach the view model only
        // through the factory. Changes to the session after the view model exists do not reach it.
        val checkoutSnapshot = AppGraph.orderCheckoutSession.currentSnapshot()
        // Converts the before-payment context into nested maps. null values are dropped from each
        // vendor and product map, but shopId stays at the top level even when null. For example, a
        // product with skuId null becomes {productId, freightType, crossBorder}.
        val beforePaymentPayload = checkoutSnapshot.beforePayment?.let {
            mapOf(
                "shopId" to it.shopId,
                "vendors" to it.vendors.map { vendor ->
                    mapOf(
                        "vendorMemberId" to vendor.vendorMemberId,
                        "vendorRoleId" to vendor.vendorRoleId,
                        "products" to vendor.products.map { product ->
                            mapOf(
                                "productId" to product.productId,
                                "skuId" to product.skuId,
                                "freightType" to product.freightType,
                                "crossBorder" to product.crossBorder
                            ).filterValues { value -> value != null }
                        }
                    ).filterValues { value -> value != null }
                }
            )
        }
        // The lookup keys are built from the created order's ids, the decoded route order number
        // and the created order's number. Any of these can be null or empty when the session holds
        // no created order.
        val requestOrderNos = resolveOrderLookupKeys(
            checkoutSnapshot.createdOrder?.orderIds,
            orderNoArg,
            checkoutSnapshot.createdOrder?.orderNo
        )
        // Without a created order in the session, the view model starts with amount "0.00" and no
        // auto-cancel time.
        val viewModel: OrderPayViewModel = viewModel(
            factory = OrderPayViewModelFactory(
                payTypeArg,
                orderNoArg,
                requestOrderNos,
                AppGraph.orderPayRepository,
                checkoutSnapshot.createdOrder?.amount ?: "0.00",
                checkoutSnapshot.createdOrder?.orderAutoCanceledAt,
                beforePaymentPayload
            )
        )
        // Foreground tracking is limited to the ORDER and commodity pay types. For any other type
        // the effect below registers nothing and touches are ignored.
        val shouldTrackForeground = payTypeArg == "ORDER" || payTypeArg == "commodity"
        // A new page-view session is created whenever the order number or pay type changes, so
        // durations are never merged across orders.
        val payPageSession = remember(orderNoArg, payTypeArg) { MallPageViewSession() }
        // Registers a foreground listener that forwards resume and pause events to the session,
        // then starts the session at the current time. Both steps are undone when the keys change
        // or the destination leaves composition.
        DisposableEffect(orderNoArg, payTypeArg, shouldTrackForeground) {
            if (!shouldTrackForeground) {
                return@DisposableEffect onDispose { }
            }
            val unregister = MallPageForegroundRegistry.register { isResumed, atMs ->
                payPageSession.onAppForegroundChanged(isResumed, atMs)
            }
            payPageSession.start(System.currentTimeMillis(), true)
            // Unregister first so no foreground callback reaches the session after close. Then
            // close with the current time.
            onDispose {
                unregister()
                // The duration returned by finishDurationMs is not used here. The call only closes
                // the session.
                payPageSession.finishDurationMs(System.currentTimeMillis())
            }
        }
        CashDeskScreen(
            orderNo = orderNoArg,
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onNavigateToPayResult = { returnedOrderNo, tradeNo ->
                val payAction = AppGraph.orderCheckoutSession.currentSnapshot()
                val goPlayRoute = payAction.paySuccessDestinationRoute
                val goPlayActivityId = resolveGoPlayActivityIdForPayResult("", goPlayRoute)
                val destination = if (goPlayActivityId == null) {
                    AppRoutes.orderPayResult(returnedOrderNo, tradeNo, payTypeArg)
                } else {
                    goPlayOrderPayResultRoute(returnedOrderNo, tradeNo, goPlayActivityId)
                }
                navController.navigate(destination)
            },
            onUserPageRefreshed = { sessionId ->
                if (shouldTrackForeground) {
                    // Refresh touches are recorded only for tracked pay types, matching the guard
                    // in the effect above.
                    payPageSession.recordTouch(sessionId)
                }
            }
        )
    }
    // Bargain checkout uses the same address handoff as order confirm: it reads the same two
    // savedStateHandle keys on its own entry and clears them once the address is applied.
    composable(
        route = "order/bargain_confirm/{sessionId}",
        arguments = listOf(
            navArgument("sessionId") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val sessionId = backStackEntry.arguments?.getString("sessionId").orEmpty()
        val selectedAddressId by backStackEntry.savedStateHandle
            .getStateFlow("selected_address_id", "")
            .collectAsStateWithLifecycle()
        val selectedAddressJson by backStackEntry.savedStateHandle
            .getStateFlow("selected_address_json", "")
            .collectAsStateWithLifecycle()
        val bargainViewModel: BargainConfirmViewModel = viewModel(
            factory = BargainConfirmViewModelFactory(
                sessionId,
                AppGraph.bargainRepository,
                AppGraph.goodsRepository,
                AppGraph.addressRepository,
                AppGraph.orderRepository,
                AppGraph.orderCheckoutSession
            )
        )
        // Only the collected state is passed to the screen. Actions go straight to the view model
        // through the callbacks below.
        val uiState by bargainViewModel.uiState.collectAsStateWithLifecycle()
        // The same one-shot address handling as on the confirm screen. It needs both keys
        // non-blank and a successful parse, then resets both keys to "".
        LaunchedEffect(selectedAddressId, selectedAddressJson) {
            if (selectedAddressJson.isBlank() || selectedAddressId.isBlank()) {
                return@LaunchedEffect
            }
            val address = addressJsonAdapter.fromJson(selectedAddressJson) ?: return@LaunchedEffect
            bargainViewModel.updateAddress(address)
            backStackEntry.savedStateHandle["selected_address_id"] = ""
            backStackEntry.savedStateHandle["selected_address_json"] = ""
        }
        BargainConfirmOrderScreen(
            state = uiState,
            onBack = { navController.popBackStack() },
            onNavigateToOrderConfirm = {
                bargainViewModel.createOrder(
                    onSuccess = { orderNo -> navController.navigate(AppRoutes.orderCashDesk(orderNo)) },
                    onPaymentNotRequired = { orderNo -> navController.navigate(AppRoutes.orderDetail(orderNo)) },
                    onFailure = {}
                )
            },
            onNavigateToAddressSelect = {
                if (session == null) {
                    s.navigateToLoginWithRedirect("profile/address_list")
                } else {
                    // The current address comes from the checkout session's draft rather than from
                    // the view model state. It is "" when there is no draft or no address id.
                    val currentAddressId = AppGraph.orderCheckoutSession.currentSnapshot().draft?.addressId.orEmpty()
                    backStackEntry.savedStateHandle["address_select_current_id"] = currentAddressId
                    backStackEntry.savedStateHandle["address_select_mode"] = true
                    navController.navigate("profile/address_list")
                }
            }
        )
    }
    // The only action leaving the manage list converts the numeric orderProductId to a string for
    // the evaluating route.
    composable("order/evaluation_manage") {
        val viewModel: EvaluationManageViewModel = viewModel(
            factory = EvaluationManageViewModelFactory(AppGraph.evaluationRepository)
        )
        EvaluationManageScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onNavigateToEvaluating = { orderProductId ->
                navController.navigate(AppRoutes.orderEvaluating(orderProductId.toString()))
            }
        )
    }
    // orderProductId goes to the screen rather than the view model factory, so one view model type
    // serves any product.
    composable(
        route = "order/evaluating/{orderProductId}",
        arguments = listOf(navArgument("orderProductId") { type = NavType.StringType })
    ) { backStackEntry ->
        val orderProductId = backStackEntry.arguments?.getString("orderProductId").orEmpty()
        val viewModel: EvaluatingViewModel = viewModel(
            factory = EvaluatingViewModelFactory(AppGraph.evaluationRepository)
        )
        // The upload callback returns the uploaded file's URL, or null when uploadUri returns
        // null. It uses the NavController's context.
        EvaluatingScreen(
            orderProductId = orderProductId,
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onUploadImage = { uri ->
                AppGraph.fileUploadRepository.uploadUri(navController.context, uri, FileUploadScene.CONTENT_IMAGE)?.fileUrl
            }
        )
    }
    // Maps the view model's list items to the screen's UI models, field by field, on every
    // recomposition.
    composable("order/return_goods") {
        val viewModel: ReturnGoodsListViewModel = viewModel(
            factory = ReturnGoodsListViewModelFactory(AppGraph.afterSalesRepository)
        )
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        // Reads the delegated state once into a local, so every field below comes from the same
        // snapshot.
        val listState = uiState
        ReturnGoodsScreen(
            loading = listState.loading,
            keyword = listState.keyword,
            error = listState.error,
            items = listState.items.map { item ->
                ReturnGoodsListItemUi(
                    id = item.id,
                    shopName = item.shopName,
                    shopLogo = item.shopLogo,
                    statusText = item.statusText,
                    quantity = item.quantity,
                    refundAmount = item.refundAmount,
                    products = item.products.map { product ->
                        ReturnGoodsListProductUi(
                            productName = product.productName,
                            spec = product.spec,
                            category = product.category,
                            imageUrl = product.productLogo.ifBlank { product.skuPic },
                            purchaseCount = product.purchaseCount
                        )
                    }
                )
            },
            onKeywordChange = viewModel::onKeywordChange,
            onRefresh = viewModel::refresh,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToDetail = { returnId -> navController.navigate(AppRoutes.orderReturnGoodsDetail(returnId)) }
        )
    }
    composable(
        route = "order/return_goods_detail/{returnId}",
        arguments = listOf(navArgument("returnId") { type = NavType.StringType })
    ) { backStackEntry ->
        val returnId = backStackEntry.arguments?.getString("returnId").orEmpty()
        // returnId is passed to the factory, so the view model loads that return when it is first
        // created for this entry.
        val viewModel: ReturnGoodsDetailViewModel = viewModel(
            factory = ReturnGoodsDetailViewModelFactory(
                returnId,
                AppGraph.afterSalesRepository
            )
        )
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        ReturnGoodsDetailScreen(
            returnId = returnId,
            detail = uiState.detail,
            isLoading = uiState.loading,
            error = uiState.error,
            onBack = { navController.popBackStack() },
            onNavigateToEvaluate = { targetReturnId -> navController.navigate(AppRoutes.orderReturnGoodsEvaluate(targetReturnId)) }
        )
    }
    // Submitting sets return_goods_evaluate_submitted on the previous entry but does not pop. Only
    // onBack leaves the screen.
    composable(
        route = "order/return_goods_evaluate/{returnId}",
        arguments = listOf(navArgument("returnId") { type = NavType.StringType })
    ) { backStackEntry ->
        val returnId = backStackEntry.arguments?.getString("returnId").orEmpty()
        ReturnGoodsEvaluateScreen(
            returnId = returnId,
            onSubmit = { navController.previousBackStackEntry?.savedStateHandle?.set("return_goods_evaluate_submitted", true) },
            onBack = { navController.popBackStack() }
        )
    }
    composable(
        route = "order/pay/{orderNo}",
        arguments = listOf(navArgument("orderNo") { type = NavType.StringType })
    ) { backStackEntry ->
        val orderNo = backStackEntry.arguments?.getString("orderNo").orEmpty()
        // This destination draws nothing and only redirects. Ready opens the cash desk for the
        // same order number, GoToOrderDetail opens the detail for the id in the response, and
        // Failed leaves this destination showing.
        LaunchedEffect(orderNo) {
            val launch = AppGraph.orderPayRepository.checkPayOrderStatus(orderNo)
            when (launch) {
                is OrderPayStatusLaunch.Ready -> {
                    navController.navigate(AppRoutes.orderCashDesk(orderNo)) {
                        // popUpTo uses this destination's route pattern, so the redirect entry is
                        // removed and back from the target skips it.
                        popUpTo("order/pay/{orderNo}") { inclusive = true }
                    }
                }

                is OrderPayStatusLaunch.GoToOrderDetail -> {
                    navController.navigate(AppRoutes.orderDetail(launch.orderId)) {
                        popUpTo("order/pay/{orderNo}") { inclusive = true }
                    }
                }

                is OrderPayStatusLaunch.Failed -> Unit
            }
        }
    }
    // orderNo and tradeNo are path segments. type, source and activityId are query parameters that
    // default to "ORDER", "" and "".
    composable(
        route = "order/pay-result/{orderNo}/{tradeNo}?type={type}&source={source}&activityId={activityId}",
        arguments = listOf(
            navArgument("orderNo") { type = NavType.StringType },
            navArgument("tradeNo") { type = NavType.StringType },
            navArgument("type") { type = NavType.StringType; defaultValue = "ORDER" },
            navArgument("source") { type = NavType.StringType; defaultValue = "" },
            navArgument("activityId") { type = NavType.StringType; defaultValue = "" }
        )
    ) { backStackEntry ->
        val orderNo = Uri.decode(backStackEntry.arguments?.getString("orderNo").orEmpty())
        val tradeNo = Uri.decode(backStackEntry.arguments?.getString("tradeNo").orEmpty())
        val payType = Uri.decode(backStackEntry.arguments?.getString("type") ?: "ORDER")
        val sourceArg = Uri.decode(backStackEntry.arguments?.getString("source").orEmpty())
        // Every argument is URI-decoded, matching the encoded values that callers may put in the
        // route.
        val activityIdArg = Uri.decode(backStackEntry.arguments?.getString("activityId").orEmpty())
        val goPlayRoute = AppGraph.orderCheckoutSession.currentSnapshot().paySuccessDestinationRoute
        // The explicit activityId argument is offered first and the pay-success route in the
        // checkout session second. The result is null when neither yields an activity.
        val goPlayActivityId = resolveGoPlayActivityIdForPayResult(activityIdArg, goPlayRoute)
        // The back button reads 返回活动 ("back to activity") when the source is goplayActivity or an
        // activity id was resolved. Otherwise null leaves the screen's default label.
        val showGoPlayAction = sourceArg == "goplayActivity" || goPlayActivityId != null
        val viewModel: OrderPayResultViewModel = viewModel(
            factory = OrderPayResultViewModelFactory(
                payType,
                tradeNo,
                orderNo,
                AppGraph.orderPayResultRepository
            )
        )
        // Kept as a State object rather than a delegate, so the effect below reads .value at the
        // moment it runs.
        val uiState = viewModel.uiState.collectAsStateWithLifecycle()
        // The flag is remembered per order and trade number pair, so a different payment result
        // starts unhandled.
        var paySuccessHandled by remember(orderNo, tradeNo) { mutableStateOf(false) }
        // Sets paySuccessHandled once, when the result is finished and successful for the ORDER
        // pay type. Later reruns caused by key changes exit at the flag check.
        LaunchedEffect(uiState.value.finished, uiState.value.paySuccess, uiState.value.orderNo, payType) {
            val info = uiState.value
            if (!info.finished || !info.paySuccess || payType != "ORDER") {
                return@LaunchedEffect
            }
            if (paySuccessHandled) return@LaunchedEffect
            paySuccessHandled = true
        }
        OrderPayResultScreen(
            viewModel = viewModel,
            onNavigateToOrder = { targetOrderNo ->
                navController.navigate(AppRoutes.orderDetail(targetOrderNo)) {
                    // Popping the cash desk pattern inclusively removes the cash desk and
                    // everything above it, this result included, so back from the order detail
                    // skips the payment screens.
                    popUpTo("order/cash_desk/{orderNo}?type={type}") { inclusive = true }
                }
            },
            onNavigateToMemberCenter = {
                val popped = navController.popBackStack("profile/member_center", inclusive = false)
                if (!popped) {
                    // If member center is not already on the back stack, it is opened and the
                    // member pay entry is dropped, so back does not return to payment.
                    navController.navigate("profile/member_center") {
                        popUpTo("profile/member_pay/{type}/{amount}") { inclusive = true }
                    }
                }
            },
            onNavigateToAirTicketOrderDetail = { targetOrderId ->
                navController.navigate(AppRoutes.airTicketOrderDetail(targetOrderId)) {
                    popUpTo("order/cash_desk/{orderNo}?type={type}") { inclusive = true }
                }
            },
            onNavigateToStoreOrderDetail = { targetOrderId ->
                navController.navigate(AppRoutes.storeOrderDetail(targetOrderId)) {
                    popUpTo("order/cash_desk/{orderNo}?type={type}") { inclusive = true }
                }
            },
            onNavigateToExplore = {
                navController.navigate("tab/explore") {
                    // popUpTo(0) inclusive clears the whole back stack, so explore becomes the
                    // only entry.
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            },
            payCompleteActivityId = goPlayActivityId,
            onReturnToActivity = { activityId ->
                navigateToGoPlayActivityAfterPaySuccess(navController, activityId)
            },
            backButtonText = if (showGoPlayAction) "返回活动" else null
        )
    }
    // status and statusTime are optional and default to "". The list screen supplies them when
    // opening this route.
    composable(
        route = "store/order_detail/{orderId}?status={status}&statusTime={statusTime}",
        arguments = listOf(
            navArgument("orderId") { type = NavType.StringType },
            navArgument("status") { type = NavType.StringType; defaultValue = "" },
            navArgument("statusTime") { type = NavType.StringType; defaultValue = "" }
        )
    ) { backStackEntry ->
        val orderId = backStackEntry.arguments?.getString("orderId").orEmpty()
        val status = backStackEntry.arguments?.getString("status").orEmpty()
        val statusTime = backStackEntry.arguments?.getString("statusTime").orEmpty()
        // Like the order list, this destination builds its own repository, remembered for as long
        // as it stays composed.
        val buyerInStoreRepository = remember { createBuyerInStoreRepository(mallOpenApiRetrofit) }
        val viewModel: BuyerInStoreOrderDetailViewModel = viewModel(
            factory = BuyerInStoreOrderDetailViewModelFactory(
                orderId,
                status,
                statusTime,
                buyerInStoreRepository
            )
        )
        // onDetail clears the before-payment context, then stores the item's order id, number,
        // amount and auto-cancel time as the created order before opening the cash desk. The
        // created order leaves storeId unset here, unlike the list's pay path, which passes null
        // explicitly.
        BuyerInStoreOrderDetailScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onEvaluation = { navController.navigate("order/evaluation_manage") },
            onDetail = { item ->
                AppGraph.orderCheckoutSession.clearBeforePayment()
                AppGraph.orderCheckoutSession.setCreatedOrder(
                    CreatedOrderContext(
                        orderIds = listOf(item.orderId),
                        orderNo = item.orderNo,
                        amount = item.totalAmount,
                        orderAutoCanceledAt = item.autoCancelAt,
                        legacyFinanceFlow = true
                    )
                )
                navController.navigate(
                    AppRoutes.orderCashDesk(resolveOrderLookupKey(item.orderId, item.orderNo))
                )
            }
        )
    }
    composable(
        route = "order/detail/{orderNo}",
        arguments = listOf(navArgument("orderNo") { type = NavType.StringType })
    ) { backStackEntry ->
        val orderNo = backStackEntry.arguments?.getString("orderNo").orEmpty()
        // Store-order tokens open the in-store order detail instead of the mall order detail.
        if (isStoreOrderToken(orderNo)) {
            // The in-store branch returns before the mall view model, the savedStateHandle flow
            // and the explainer and context registrations below are created. None of those exist
            // for store-order tokens.
            StoreOrderDetailScreen(
                orderToken = orderNo,
                onBack = { navController.popBackStack() },
                onNavigateToEvaluation = { navController.navigate("order/evaluation_manage") }
            )
            return@composable
        }
        // order_address_changed is set to true by the address-select screen's onSaved on this
        // entry, and reset below once it has been handled.
        val addressChangedFlow = backStackEntry.savedStateHandle.getStateFlow("order_address_changed", false)
        val addressChanged by addressChangedFlow.collectAsStateWithLifecycle()
        val viewModel: OrderDetailViewModel = viewModel(
            factory = OrderDetailViewModelFactory(
                orderNo,
                AppGraph.orderRepository,
                AppGraph.localCartSession
            )
        )
        val viewModelState = viewModel.uiState.collectAsStateWithLifecycle()
        // rememberUpdatedState gives the registered explainer and context provider a State that
        // always holds the newest detail state. They do not need to be registered again when the
        // state changes.
        val latestOrderDetailState = rememberUpdatedState(newValue = viewModelState.value)
        val aiOrderNo = remember { mutableStateOf<String?>(null) }
        // Keyed on orderNo. It registers the status explainer under order:<trimmed number> and the
        // active context snapshot provider. A blank number registers nothing and uses no-op
        // unregister functions. Both registrations are undone on dispose or key change.
        DisposableEffect(orderNo) {
            val key = orderNo.trim()
            val unregisterExplain: () -> Unit = if (key.isBlank()) {
                {}
            } else {
                OrbOrderStatusExplainCoordinator.register(
                    "order:$key",
                    OrderDetailStatusExplainer(latestOrderDetailState)
                )
            }
            val unregisterContext: () -> Unit = if (key.isBlank()) {
                {}
            } else {
                AgentContextSnapshotCenter.registerActive(
                    OrderDetailContextSnapshotProvider(key, latestOrderDetailState)
                )
            }
            onDispose {
                unregisterExplain()
                unregisterContext()
            }
        }
        // Reruns when the order id, number, status text or latest logistics text changes. It reads
        // the same state through latestOrderDetailState and returns early while no item has
        // loaded.
        LaunchedEffect(
            viewModelState.value.item?.orderId,
            viewModelState.value.item?.orderNo,
            viewModelState.value.item?.statusText,
            viewModelState.value.logistics?.latestNode?.context
        ) {
            val item = latestOrderDetailState.value.item ?: return@LaunchedEffect
            // Falls back to the route argument when the loaded item has no order number.
            aiOrderNo.value = item.orderNo ?: orderNo
        }
        // One-shot reload: the detail is fetched again and the flag is reset to false, so the
        // reset rerun of this effect does nothing.
        LaunchedEffect(addressChanged) {
            if (addressChanged) {
                viewModel.fetchDetail()
                backStackEntry.savedStateHandle["order_address_changed"] = false
            }
        }
        // remember with remove reads apply_after_sale_product_id once and deletes it from the
        // handle, so later recompositions keep the value without reopening the after-sales sheet
        // on return. The cash-desk path rebuilds the draft and before-payment context from the
        // detail before storing the created order. The address-change path resets
        // order_address_changed to false before leaving.
        OrderDetailScreen(
            viewModel = viewModel,
            fileUploadRepository = AppGraph.fileUploadRepository,
            applyAfterSaleProductId = remember { backStackEntry.savedStateHandle.remove<String>("apply_after_sale_product_id") },
            onBack = { navController.popBackStack() },
            onNavigateToOnlineSupport = { url ->
                navController.navigate(AppRoutes.onlineSupport(url))
            },
            onNavigateToCashDesk = { detail ->
                val draft = buildOrderDraftFromOrderDetail(detail)
                AppGraph.orderCheckoutSession.setDraft(draft)
                AppGraph.orderCheckoutSession.setBeforePayment(draft.buildBeforePaymentContext())
                AppGraph.orderCheckoutSession.setCreatedOrder(
                    CreatedOrderContext(
                        orderIds = listOf(detail.orderId),
                        orderNo = detail.orderNo,
                        storeId = detail.storeId,
                        amount = detail.totalAmount,
                        orderAutoCanceledAt = detail.orderAutoCanceledAt,
                        legacyFinanceFlow = true
                    )
                )
                navController.navigate(
                    AppRoutes.orderCashDesk(resolveOrderLookupKey(detail.orderId, detail.orderNo))
                )
            },
            onNavigateToLogistics = { orderId ->
                navController.navigate(AppRoutes.orderLogistics(orderId))
            },
            onNavigateToReturnGoodsDetail = { returnId ->
                navController.navigate(AppRoutes.orderReturnGoodsDetail(returnId))
            },
            onNavigateToAddressChange = { orderId, addressId ->
                backStackEntry.savedStateHandle["order_address_changed"] = false
                navController.navigate(AppRoutes.orderAddressSelect(orderId, addressId))
            },
            onNavigateToInvoiceList = { orderId ->
                navController.navigate(AppRoutes.profileInvoiceList(true, orderId))
            },
            onNavigateToInvoiceDetail = { orderId, storeName, storeLogo ->
                navController.navigate(
                    AppRoutes.profileInvoiceDetail(orderId, storeName, storeLogo)
                )
            },
            onNavigateToEvaluationManagement = { navController.navigate("order/evaluation_manage") },
            onNavigateToGoodsDetail = { goodsId, skuId ->
                navController.navigate(AppRoutes.goodsDetail(goodsId, skuId))
            }
        )
    }
    composable(
        route = "order/logistics/{orderId}",
        arguments = listOf(navArgument("orderId") { type = NavType.StringType })
    ) { backStackEntry ->
        val orderId = Uri.decode(backStackEntry.arguments?.getString("orderId").orEmpty())
        // The repository is read from AppGraph on each recomposition, but only the first view
        // model creation uses it.
        val orderRepository: OrderRepository = AppGraph.orderRepository
        val viewModel: OrderLogisticsViewModel = viewModel(
            factory = OrderLogisticsViewModelFactory(
                orderId,
                orderRepository
            )
        )
        OrderLogisticsScreen(
            model = viewModel,
            onNavigateBack = { navController.popBackStack() }
        )
    }
    composable(
        route = "order/address-select/{orderId}/{currentAddressId}",
        arguments = listOf(
            navArgument("orderId") { type = NavType.StringType },
            navArgument("currentAddressId") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val orderId = backStackEntry.arguments?.getString("orderId").orEmpty()
        val currentAddressId = backStackEntry.arguments?.getString("currentAddressId").orEmpty()
        val viewModel: AddressSelectViewModel = viewModel(
            factory = AddressSelectViewModelFactory(
                orderId,
                currentAddressId,
                AppGraph.orderDetailRepository
            )
        )
        // Saving marks the previous entry, normally the order detail, with order_address_changed =
        // true and then pops. That detail's effect then fetches again and clears the flag.
        AddressSelectScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onSaved = {
                navController.previousBackStackEntry
                    ?.savedStateHandle
                    ?.set("order_address_changed", true)
                navController.popBackStack()
            },
            onAddAddress = { navController.navigate("profile/address_edit/new") },
            onEditAddress = { addressId ->
                navController.navigate("profile/address_edit/$addressId")
            }
        )
    }
    composable(
        route = "order/address-editor/{mode}/{addressId}",
        arguments = listOf(
            navArgument("mode") { type = NavType.StringType },
            navArgument("addressId") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val mode = backStackEntry.arguments?.getString("mode").orEmpty()
        val addressId = backStackEntry.arguments?.getString("addressId").orEmpty()
        // The "add" mode always edits a new address.
        val editAddressId = if (mode == "add") "new" else addressId
        // Uses the same address view model and edit screen as the profile flow. The screen is
        // handed "new" for add mode and the route's address id otherwise.
        val viewModel: AddressViewModel = viewModel(
            factory = AddressViewModelFactory(
                AppGraph.addressRepository,
                AppGraph.profileRepository,
                AppGraph.sessionFlow
            )
        )
        // Arguments are positional: the view model, the id to edit, then the callback that pops
        // when editing ends.
        AddressEditScreen(
            viewModel,
            editAddressId,
            { navController.popBackStack() }
        )
    }
}



/**
 * Assembles the snapshot from four JSON objects. binding echoes the request's session, round and
 * request ids. page and focus describe the order detail view. payload carries the order JSON. The
 * route always uses fallbackOrderNo, while objectId prefers the gateway's ids.
 */
internal fun buildOrderDetailContextSnapshot(
    request: AgentContextSnapshotRequest,
    order: OrderDetailGatewayItem,
    logistics: LogisticsProgressGatewayItem?,
    fallbackOrderNo: String
): AgentContextSnapshot {
    // Order of precedence is the trimmed orderId, then the trimmed orderNo, then fallbackOrderNo,
    // which is not trimmed here. For example, orderId " " with orderNo "A1" gives "A1".
    val objectId = order.orderId.trim().ifBlank {
        order.orderNo.trim().ifBlank { fallbackOrderNo }
    }
    return AgentContextSnapshot(
        binding = JSONObject()
            .put("sessionID", request.sessionId)
            .put("roundID", request.roundId)
            .put("requestID", request.requestId),
        page = JSONObject()
            .put("pageType", "order_detail")
            .put("route", "order/detail/$fallbackOrderNo")
            .putIfNotBlank("title", order.statusText ?: "订单详情"),
        focus = JSONObject()
            .put("objectType", "order")
            .put("objectId", objectId)
            .put("visibleRatio", 1.0),
        payload = JSONObject()
            .put("source", "android_order_detail")
            .put("order", order.toAgentOrderContextJson(logistics))
    )
}

/**
 * Builds a page_dwell event for the same target that the feedback and bubble helpers use, tagged
 * with the order_detail event-id prefix and the android_order trigger source.
 */
private fun buildOrderDetailContextEvent(
    order: OrderDetailGatewayItem,
    fallbackOrderNo: String,
    dwellMs: Long
): JSONObject {
    return buildAgentContextEventPayload(
        target = orderDetailContextTarget(order, fallbackOrderNo),
        eventType = "page_dwell",
        dwellMs = dwellMs,
        eventIdPrefix = "order_detail",
        triggerSource = "android_order"
    )
}

/**
 * Wraps the agent's response and the chosen feedback action with the order target, so feedback
 * refers to the same object id as the event.
 */
private fun buildOrderDetailContextFeedback(
    response: JSONObject,
    order: OrderDetailGatewayItem,
    fallbackOrderNo: String,
    feedbackAction: String
): JSONObject {
    return buildAgentContextFeedbackPayload(
        response = response,
        target = orderDetailContextTarget(order, fallbackOrderNo),
        feedbackAction = feedbackAction
    )
}

/**
 * Returns true only after presenting a bubble. The response must have decision show_bubble and a
 * delivery object whose actionId is order_status_explain. optString returns "" for missing keys,
 * so any absent field leads to false.
 */
private fun presentOrderStatusExplainBubble(
    response: JSONObject,
    order: OrderDetailGatewayItem,
    fallbackOrderNo: String
): Boolean {
    if (response.optString("decision") != "show_bubble") return false
    val delivery = response.optJSONObject("delivery") ?: return false
    if (delivery.optString("actionId") != "order_status_explain") return false
    val target = orderDetailContextTarget(order, fallbackOrderNo)
    val metadata = contextEventBubbleMetadata(
        response = response,
        target = target,
        sourceActionLabel = "订单解释"
    )
    // The bubble id is derived from the order's object id, so the same order always produces the
    // same id. The text falls back to a default question when delivery text is blank, and the
    // bubble stays until one of its two actions is chosen.
    FloatingIPBubbleCenter.present(
        FloatingIPBubbleItem(
            id = "context.event.order_status_explain:${orderContextObjectId(order, fallbackOrderNo)}",
            content = delivery.optString("text").ifBlank { "要我帮你解释下这个订单状态和下一步吗？" },
            metadata = metadata,
            actions = listOf(
                FloatingIPBubbleAction("context_event_decline", "不用"),
                FloatingIPBubbleAction("context_event_accept", "可以", primary = true)
            ),
            autoDismiss = false
        )
    )
    return true
}

/**
 * scopeKey uses the same order:<number> form as the explainer registration in the detail
 * destination. title falls back to 订单详情 ("order details") only when statusText is null.
 */
private fun orderDetailContextTarget(
    order: OrderDetailGatewayItem,
    fallbackOrderNo: String
): AgentContextEventTarget {
    return AgentContextEventTarget(
        pageType = "order_detail",
        route = "order/detail/$fallbackOrderNo",
        primaryObjectType = "order",
        primaryObjectId = orderContextObjectId(order, fallbackOrderNo),
        scopeKey = "order:$fallbackOrderNo",
        title = order.statusText ?: "订单详情"
    )
}

/**
 * Optional strings are trimmed and left out when blank, and outerStatus is left out only when
 * null. Every show* flag is always written, and every product is serialized. Logistics adds
 * latestLogistics only when a latest node exists, preferring ftime over time and status over
 * statusCode.
 */
private fun OrderDetailGatewayItem.toAgentOrderContextJson(
    logistics: LogisticsProgressGatewayItem?
): JSONObject {
    return JSONObject()
        .putIfNotNull("outerStatus", outerStatus)
        .putIfNotBlank("statusText", statusText)
        .putIfNotBlank("storeName", storeName)
        .putIfNotBlank("productAmount", productAmount)
        .putIfNotBlank("freight", freight)
        .putIfNotBlank("couponAmount", couponAmount)
        .putIfNotBlank("promotionAmount", promotionAmount)
        .putIfNotBlank("memberDiscount", memberDiscount)
        .putIfNotBlank("pointAmount", pointAmount)
        .putIfNotBlank("totalAmount", totalAmount)
        .putIfNotBlank("payChannelName", payChannelName)
        .putIfNotBlank("createTime", createTime)
        .putIfNotBlank("payTime", payTime)
        .putIfNotBlank("deliverTime", deliverTime)
        .putIfNotBlank("receiptTime", receiptTime)
        .putIfNotBlank("orderAutoCanceledAt", orderAutoCanceledAt)
        .put("showPay", showPay)
        .put("showCancel", showCancel)
        .put("showModifyConsignee", showModifyConsignee)
        .put("showReceive", showReceive)
        .put("showComment", showComment)
        .put("showAfterSales", showAfterSales)
        .put("showDelete", showDelete)
        .put("showBuyAgain", showBuyAgain)
        .put("showInvoice", showInvoice)
        .put(
            "products",
            JSONArray(products.map { it.toAgentOrderProductContextJson() })
        )
        .apply {
            logistics?.latestNode?.let { node ->
                put(
                    "latestLogistics",
                    JSONObject()
                        .putIfNotBlank("context", node.context)
                        .putIfNotBlank("time", node.ftime ?: node.time)
                        .putIfNotBlank("status", node.status ?: node.statusCode)
                        .putIfNotBlank("company", logistics.com)
                )
            }
            // The count is 0 both when logistics is null and when its node list is null, so
            // consumers cannot tell these cases apart from an empty list.
            put("logisticsNodeCount", logistics?.nodes?.size ?: 0)
            put("hasLogisticsNode", logistics?.latestNode != null)
        }
}

/**
 * Builds newline-joined Chinese sentences. For status 待发货, first product T恤, total 99.00, no
 * logistics and only showAfterSales set, the result is 这个订单现在是「待发货」。 then 商品是 T恤，合计 99.00。 then
 * 你现在可以申请售后。
 */
internal fun buildOrderStatusExplainText(
    order: OrderDetailGatewayItem,
    logistics: LogisticsProgressGatewayItem?
): String {
    val statusText = order.statusText?.trim().orEmpty().ifBlank { "当前订单" }
    val actionHints = buildOrderActionHints(order)
    // Joins the node's context and time with a Chinese comma after dropping blank parts. When both
    // parts are blank, the string is empty and the logistics sentence is skipped.
    val latestLogistics = logistics?.latestNode?.let { node ->
        listOfNotNull(
            node.context?.trim()?.takeIf { it.isNotBlank() },
            (node.ftime ?: node.time)?.trim()?.takeIf { it.isNotBlank() }
        ).joinToString("，")
    }.orEmpty()
    // Only the first product is named. A blank or missing name skips the product sentence, and
    // with it the total.
    val firstProduct = order.products.firstOrNull()?.name?.trim().orEmpty()

    return buildList {
        add("这个订单现在是「$statusText」。")
        if (firstProduct.isNotBlank()) {
            val totalSuffix = order.totalAmount?.trim()?.takeIf { it.isNotBlank() }
                ?.let { "，合计 $it" }
                .orEmpty()
            add("商品是 $firstProduct$totalSuffix。")
        }
        if (latestLogistics.isNotBlank()) {
            add("最新物流：$latestLogistics。")
        }
        if (actionHints.isNotBlank()) {
            add("你现在可以$actionHints。")
        } else {
            // When no action flag is set, a fixed suggestion to watch for status and logistics
            // updates replaces the action sentence.
            add("我建议先看状态和物流是否有更新；如果长时间没变化，再联系商家或客服。")
        }
    }.joinToString("\n")
}

/**
 * Hints follow a fixed order and are joined with 、. For example, showPay plus showCancel gives
 * 继续付款、取消订单. showDelete never produces a hint.
 */
private fun buildOrderActionHints(order: OrderDetailGatewayItem): String {
    return buildList {
        if (order.showPay) add("继续付款")
        if (order.showCancel) add("取消订单")
        if (order.showModifyConsignee) add("修改地址")
        if (order.showReceive) add("确认收货")
        if (order.showComment) add("评价晒单")
        if (order.showAfterSales) add("申请售后")
        if (order.showInvoice) add("查看或申请发票")
        if (order.showBuyAgain) add("再次购买")
    }.joinToString("、")
}

/**
 * A blank status never reports. Otherwise it reports when any of four action flags is set, when a
 * latest logistics node exists, or when the status contains none of 已完成, 已取消 and 交易关闭 (completed,
 * cancelled, closed). So 已完成 with no flags and no logistics gives false, while the same status
 * with showAfterSales gives true.
 */
private fun shouldReportOrderStatusContextEvent(
    order: OrderDetailGatewayItem,
    logistics: LogisticsProgressGatewayItem?
): Boolean {
    val statusText = order.statusText?.trim().orEmpty()
    if (statusText.isBlank()) return false

    // Report when an action is pending, logistics exist, or the order is not in a final state.
    return order.showPay ||
        order.showReceive ||
        order.showAfterSales ||
        order.showModifyConsignee ||
        logistics?.latestNode != null ||
        listOf("已完成", "已取消", "交易关闭")
            .none { marker -> statusText.contains(marker) }
}

/**
 * Same precedence as the snapshot's objectId, except that fallbackOrderNo is trimmed too.
 */
private fun orderContextObjectId(order: OrderDetailGatewayItem, fallbackOrderNo: String): String {
    return order.orderId.trim().ifBlank {
        order.orderNo.trim().ifBlank { fallbackOrderNo.trim() }
    }
}

/**
 * Product fields are trimmed and omitted when blank, so a product with only a name serializes as
 * {"name": ...}. showAfterSale is omitted only when null.
 */
private fun OrderProductGatewayItem.toAgentOrderProductContextJson(): JSONObject {
    return JSONObject()
        .putIfNotBlank("name", name)
        .putIfNotBlank("spec", spec)
        .putIfNotBlank("unit", unit)
        .putIfNotBlank("quantity", quantity)
        .putIfNotBlank("refPrice", refPrice)
        .putIfNotBlank("deliveryTypeName", deliveryTypeName)
        .putIfNotNull("showAfterSale", showAfterSale)
}

/**
 * Stores the trimmed text, so " A " becomes "A", and skips null or blank values. It returns the
 * receiver so the calls can be chained.
 */
private fun JSONObject.putIfNotBlank(key: String, value: String?): JSONObject {
    val text = value?.trim().orEmpty()
    if (text.isNotBlank()) {
        put(key, text)
    }
    return this
}

/**
 * Skips the put call entirely for null. Because it returns the receiver, it chains with the other
 * builders.
 */
private fun JSONObject.putIfNotNull(key: String, value: Any?): JSONObject {
    if (value != null) {
        put(key, value)
    }
    return this
}

/**
 * The two services come from different Retrofit instances: AppUserControllerApi from the mall
 * open-API client, and OrderApiService from AppGraph's default client.
 */
private fun createBuyerInStoreRepository(mallOpenApiRetrofit: Retrofit): BuyerInStoreOrderRepository {
    return BuyerInStoreOrderRepository.create(
        api = mallOpenApiRetrofit.create(AppUserControllerApi::class.java),
        orderApiService = AppGraph.retrofit.create(OrderApiService::class.java)
    )
}
