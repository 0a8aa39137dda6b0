/*
 * Registers the air-ticket screens on a Compose navigation graph and turns each screen's callbacks
 * into navigation calls or ViewModel calls. Data moves between screens in three ways: route
 * arguments (the flight query and order ids), the saved-state handle of the search entry (the city
 * picker's answer), and session objects held in AppGraph (the flight detail session, the order
 * flow session and the checkout session). Booking runs from search through city picker, flight
 * list, detail and create order to the cash desk. After-sale runs from order detail to refund, or
 * through change search, change list and change confirm.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.order.CreatedOrderContext
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.airticket.AirTicketCreateOrderViewModel
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.airTicket.AirTicketChangeConfirmViewModel
import com.belleria.feature.airTicket.AirTicketChangeFlightListViewModel
import com.belleria.feature.airTicket.AirTicketChangeSearchViewModel
import com.belleria.feature.airTicket.AirTicketFlightDetailContext
import com.belleria.feature.airTicket.AirTicketFlightDetailSession
import com.belleria.feature.airTicket.AirTicketFlightDetailViewModel
import com.belleria.feature.airTicket.AirTicketOrderDetailViewModel
import com.belleria.feature.airTicket.AirTicketRefundViewModel
import com.belleria.feature.airTicket.AirTicketUiState
import com.belleria.feature.airTicket.AirTicketViewModel
import com.belleria.feature.airTicket.AirTicketChangeConfirmViewModelFactory
import com.belleria.feature.airTicket.AirTicketChangeFlightListViewModelFactory
import com.belleria.feature.airTicket.AirTicketChangeSearchViewModelFactory
import com.belleria.feature.airTicket.AirTicketOrderDetailViewModelFactory
import com.belleria.feature.airTicket.AirTicketRefundViewModelFactory
import com.belleria.feature.airTicket.ui.AirTicketChangeConfirmScreen
import com.belleria.feature.airTicket.ui.AirTicketChangeFlightListScreen
import com.belleria.feature.airTicket.ui.AirTicketChangeSearchScreen
import com.belleria.feature.airTicket.ui.AirTicketCreateOrderScreen
import com.belleria.feature.airTicket.ui.AirTicketOrderDetailScreen
import com.belleria.feature.airTicket.ui.AirTicketRefundScreen
import com.belleria.feature.airTicket.ui.AirTicketScreen
import com.belleria.feature.airTicket.ui.CitySelectScreen
import com.belleria.feature.airTicket.ui.FlightChangeScreen
import com.belleria.feature.airTicket.ui.FlightDetailScreen
import com.belleria.feature.airTicket.ui.FlightListScreen

/**
 * Of the routes from "airticket" to "airticket/create" only the flight list takes arguments (the
 * query, optional); each screen builds its ViewModel only from AppGraph objects.
 */
fun NavGraphBuilder.registerAirTicketNavGraph(routeScope: AppNavRouteScope) {
    // Every route below captures this one controller, so each back and forward call acts on the
    // same back stack.
    val navController = routeScope.navController
    composable("airticket") { entry ->
        // The city picker answers on this entry's saved state, under the side it was opened for.
        val picks = entry.savedStateHandle
        // Only the keys "origin" and "dest" are collected here, so the picker's result appears
        // only when the side it was given is one of those two strings.
        val pickedOrigin by picks.getStateFlow<String?>("origin", null).collectAsStateWithLifecycle()
        val pickedDest by picks.getStateFlow<String?>("dest", null).collectAsStateWithLifecycle()
        // The side is written onto this entry before navigating, because the picker reads it back
        // through previousBackStackEntry, which is this entry. The cities are Uri-encoded because
        // they become query values, so a name holding "&" or "=" cannot split the query string.
        AirTicketScreen(
            onBack = { navController.popBackStack() },
            onNavigateToCity = { side ->
                picks["city_side"] = side
                navController.navigate("airticket/city")
            },
            onNavigateToList = { origin, dest, date ->
                navController.navigate("airticket/flights?depCity=${Uri.encode(origin)}&arrCity=${Uri.encode(dest)}&date=$date")
            },
            pickedOriginCity = pickedOrigin,
            pickedDestCity = pickedDest,
        )
    }
    composable("airticket/city") {
        // The answer is written to the entry below the picker under the stored side, or under
        // "origin" if no side was stored. For example, side "dest" and city X sets handle["dest"]
        // = X, and pickedDest then emits X. With no previous entry, nothing is written, but the
        // pop still runs.
        CitySelectScreen(
            onDismiss = { navController.popBackStack() },
            onCitySelected = { city ->
                navController.previousBackStackEntry?.savedStateHandle?.let { it[it.get<String>("city_side") ?: "origin"] = city }
                navController.popBackStack()
            },
        )
    }
    // All three arguments are optional nullable strings defaulting to null, so the bare
    // "airticket/flights" route also matches this destination.
    composable(
        route = "airticket/flights?depCity={depCity}&arrCity={arrCity}&date={date}",
        arguments = listOf("depCity", "arrCity", "date").map { name ->
            navArgument(name) { type = NavType.StringType; nullable = true; defaultValue = null }
        },
    ) { entry ->
        // Without arguments (the plain "airticket/flights") the list keeps its own default query.
        val query = AirTicketUiState()
        // Each value falls back on its own. A route that gives only date=D yields the default
        // depCity and arrCity together with D.
        val depCity = entry.arguments?.getString("depCity") ?: query.depCity
        val arrCity = entry.arguments?.getString("arrCity") ?: query.arrCity
        val date = entry.arguments?.getString("date") ?: query.queryDate
        // viewModel() scopes the instance to this back-stack entry, so it survives recomposition
        // and is kept while the list stays on the stack.
        val flightListViewModel: AirTicketViewModel = viewModel(
            factory = AirTicketViewModel.Factory(AppGraph.airTicketRepository),
        )
        // The detail route carries no argument: the tapped row goes through the detail session.
        FlightListScreen(
            viewModel = flightListViewModel,
            onBack = { navController.popBackStack() },
            onNavigateToDetail = { row ->
                AirTicketFlightDetailSession.set(AirTicketFlightDetailContext.fromFlightListRow(row, depCity, arrCity, date))
                navController.navigate("airticket/detail")
            },
            depCity = depCity,
            arrCity = arrCity,
            date = date,
        )
    }
    // The route has no arguments, and the factory gets only the repository. The flight shown is
    // whatever the list put in AirTicketFlightDetailSession just before navigating here.
    composable("airticket/detail") {
        val detailViewModel: AirTicketFlightDetailViewModel = viewModel(
            factory = AirTicketFlightDetailViewModel.Factory(AppGraph.airTicketRepository),
        )
        // Collecting with lifecycle stops updates while the entry is below the resumed state and
        // recomposes the screen on each new state.
        val detailState by detailViewModel.uiState.collectAsStateWithLifecycle()
        FlightDetailScreen(
            state = detailState,
            onBack = { navController.popBackStack() },
            onNavigateBook = { navController.navigate("airticket/create") },
            onRetry = { detailViewModel.refresh() },
            onSelectCabin = { offer -> detailViewModel.selectCabin(offer) },
        )
    }
    // The create route takes no arguments, just as detail does. Nothing about the chosen flight or
    // cabin is passed in the route.
    composable("airticket/create") {
        val createViewModel: AirTicketCreateOrderViewModel = viewModel(
            factory = AirTicketCreateOrderViewModel.Factory(
                AppGraph.airTicketRepository,
                AppGraph.passengerRepository,
            ),
        )
        val createState by createViewModel.uiState.collectAsStateWithLifecycle()
        // The key Unit means this runs once each time the destination enters composition. That
        // includes coming back from the passenger edit route, so the passenger list is reloaded
        // after an edit. The ViewModel itself is kept across that trip.
        LaunchedEffect(Unit) { createViewModel.refresh() }
        AirTicketCreateOrderScreen(
            state = createState,
            onBack = { navController.popBackStack() },
            onManagePassenger = { navController.navigate(AppRoutes.profilePassengerEdit(0L)) },
            onEditPassenger = { id -> navController.navigate(AppRoutes.profilePassengerEdit(id)) },
            onTogglePassenger = { id -> createViewModel.togglePassenger(id) },
            onSelectInsurance = { option -> createViewModel.selectInsurance(option) },
            onSubmit = {
                createViewModel.submit(
                    onSuccess = { created ->
                        AppGraph.orderCheckoutSession.setCreatedOrder(created)
                        val orderNo =
                            created.orderNo.orEmpty().ifBlank { created.orderIds.firstOrNull().orEmpty() }
                        if (orderNo.isBlank()) {
                            // Reached only when orderNo is null or blank and orderIds is empty or
                            // starts with a blank value. For example, orderNo null with orderIds
                            // ["A1", "A2"] instead picks "A1" and goes to the cash desk. The
                            // checkout session has already been set with the created order even on
                            // this path.
                            NcWeakPrompt.show("缺少支付订单号，请稍后重试")
                        } else {
                            // The chosen number goes to the cash desk route together with the
                            // "flight" type.
                            navController.navigate(AppRoutes.orderCashDesk(orderNo, "flight"))
                        }
                    },
                    onError = { msg -> NcWeakPrompt.show(msg) },
                )
            },
        )
    }
    // The argument is a non-nullable string. orEmpty only covers a missing arguments bundle, and
    // Uri.decode turns the route-encoded id back into the raw id the factory expects.
    composable(
        route = "airticket/order_detail/{orderId}",
        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
    ) { entry ->
        val rawOrderId = Uri.decode(entry.arguments?.getString("orderId").orEmpty())
        // This factory and the change-flow factories receive the same airTicketOrderFlowSession
        // instance from AppGraph.
        val vm: AirTicketOrderDetailViewModel = viewModel(
            factory = AirTicketOrderDetailViewModelFactory(
                rawOrderId,
                AppGraph.airTicketRepository,
                AppGraph.airTicketOrderFlowSession,
            ),
        )
        // Refund and change search receive the id from the screen, not rawOrderId, and build their
        // routes with the AppRoutes helpers.
        AirTicketOrderDetailScreen(
            viewModel = vm,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToRefund = { orderId -> navController.navigate(AppRoutes.airTicketRefund(orderId)) },
            onNavigateToChangeSearch = { orderId -> navController.navigate(AppRoutes.airTicketChangeSearch(orderId)) },
            onNavigateToPay = { detail ->
                val pid = detail.platformOrderId
                if (pid.isNullOrBlank()) {
                    // Payment stops here when platformOrderId is null or blank. Nothing is written
                    // to the checkout session on this path.
                    NcWeakPrompt.show("缺少支付订单号，请稍后重试")
                } else {
                    // orderIds carries platformOrderId while orderNo and the cash desk route use
                    // orderId.
                    AppGraph.orderCheckoutSession.setCreatedOrder(
                        CreatedOrderContext(
                            orderIds = listOf(pid),
                            orderNo = detail.orderId,
                            amount = detail.totalAmount,
                        ),
                    )
                    // The checkout session is filled before the navigate call, with amount taken
                    // from totalAmount.
                    navController.navigate(AppRoutes.orderCashDesk(detail.orderId, "flight"))
                }
            },
        )
    }
    composable(
        route = "airticket/order_refund/{orderId}",
        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
    ) { entry ->
        val rawOrderId = Uri.decode(entry.arguments?.getString("orderId").orEmpty())
        // Refund gets only the id and the repository; the order flow session is not given to it.
        val refundViewModel: AirTicketRefundViewModel = viewModel(
            factory = AirTicketRefundViewModelFactory(
                rawOrderId,
                AppGraph.airTicketRepository,
            ),
        )
        // Both a plain back and a finished submit pop one entry, which returns to whatever opened
        // refund, such as order detail.
        AirTicketRefundScreen(
            viewModel = refundViewModel,
            onBack = { navController.popBackStack() },
            onSubmitted = { navController.popBackStack() },
        )
    }
    composable(
        route = "airticket/order_change/search/{orderId}",
        arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
    ) { entry ->
        val rawOrderId = Uri.decode(entry.arguments?.getString("orderId").orEmpty())
        // Search is the only change-flow screen given the order id. The list and confirm factories
        // get just the repository and the shared order flow session.
        val changeSearchViewModel: AirTicketChangeSearchViewModel = viewModel(
            factory = AirTicketChangeSearchViewModelFactory(
                rawOrderId,
                AppGraph.airTicketRepository,
                AppGraph.airTicketOrderFlowSession,
            ),
        )
        // The list route carries no arguments, so nothing about the search is passed in the route.
        AirTicketChangeSearchScreen(
            viewModel = changeSearchViewModel,
            onBack = { navController.popBackStack() },
            onNavigateFlightList = { navController.navigate("airticket/order_change/list") },
        )
    }
    composable("airticket/order_change/list") {
        val changeListViewModel: AirTicketChangeFlightListViewModel = viewModel(
            factory = AirTicketChangeFlightListViewModelFactory(
                AppGraph.airTicketRepository,
                AppGraph.airTicketOrderFlowSession,
            ),
        )
        AirTicketChangeFlightListScreen(
            viewModel = changeListViewModel,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToConfirm = { navController.navigate("airticket/order_change/confirm") },
        )
    }
    // Confirm is reached only from the change list, so the stack at this point normally ends with
    // search, list and confirm.
    composable("airticket/order_change/confirm") {
        val changeConfirmViewModel: AirTicketChangeConfirmViewModel = viewModel(
            factory = AirTicketChangeConfirmViewModelFactory(
                AppGraph.airTicketRepository,
                AppGraph.airTicketOrderFlowSession,
            ),
        )
        // The session is cleared before leaving, so a later change flow does not start from this
        // one's data. With a stack of [order detail, search, list, confirm], the three navigateUp
        // calls land back on order detail.
        AirTicketChangeConfirmScreen(
            viewModel = changeConfirmViewModel,
            onBack = { navController.popBackStack() },
            onChangeSuccess = {
                AppGraph.airTicketOrderFlowSession.clear()
                // Leave the confirm, flight list and search screens of the change flow.
                navController.navigateUp()
                navController.navigateUp()
                navController.navigateUp()
            },
        )
    }
    // A standalone route with no arguments and no ViewModel; back is its only action.
    composable("airticket/change") {
        FlightChangeScreen(onBack = { navController.popBackStack() })
    }
}
