/*
 * Draws the order list screen: a horizontal row of pill-shaped tabs above a body that shows a
 * spinner, a login prompt, an error, an empty notice or a scrolling list of order cards.
 * OrderListScreenBody is built from the screen's current state, callbacks and shared state
 * holders, and is called like a composable with the scaffold's inner padding. The tab row writes
 * `$tabIndex$delegate`, while the body chooses its content from `$typeIndex$delegate`, where 0, 1
 * and 2 select the order, flight and in-store sources. Card buttons either call a navigation
 * callback or write one of the shared MutableState holders.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.repo.OrderItem
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.airTicket.AirTicketOrderListUiState

/**
 * All inputs are fixed at construction; only the MutableIntState and MutableState holders can
 * change, so reads of them inside composition are what trigger recomposition.
 */
internal class OrderListScreenBody(
    private val `$currentTabs`: List<String>,
    private val `$tabIndex$delegate`: MutableIntState,
    private val `$uiState`: OrderListUiState,
    private val `$flightUiState`: AirTicketOrderListUiState,
    private val `$buyerInStoreUiState`: BuyerInStoreOrderListUiState,
    private val `$hasOrderData`: Boolean,
    private val `$onNavigateToLogin`: () -> Unit,
    private val `$typeIndex$delegate`: MutableIntState,
    private val `$onNavigateToOrderDetail`: (String) -> Unit,
    private val `$onNavigateToGoodsDetail`: (String, String) -> Unit,
    private val `$onNavigateToPay`: (OrderItem) -> Unit,
    private val `$onNavigateToInvoiceDetail`: (Long, String, String) -> Unit,
    private val `$onNavigateToApplyInvoice`: (String) -> Unit,
    private val `$viewModel`: OrderListViewModel,
    private val `$onNavigateToComment`: () -> Unit,
    private val `$onNavigateToAfterSalesDetail`: (String) -> Unit,
    private val `$onNavigateToFlightOrderDetail`: (String) -> Unit,
    private val `$inStoreOrders`: List<BuyerInStoreOrderItem>,
    private val `$onNavigateToStoreOrderDetail`: (String, String, String) -> Unit,
    private val `$buyerInStoreOrderViewModel`: BuyerInStoreOrderListViewModel,
    private val `$selectedCancelReason$delegate`: MutableState<String>,
    private val `$cancelOrderItem$delegate`: MutableState<OrderItem?>,
    private val `$receiveOrderId$delegate`: MutableState<String?>,
    private val `$deleteOrderId$delegate`: MutableState<String?>
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Read once per composition and reused by every branch below; a write to
        // `$typeIndex$delegate` recomposes this function and recomputes it.
        val typeIndex = `$typeIndex$delegate`.intValue
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            LazyRow(
                modifier = Modifier.fillMaxWidth().background(NcColors.MessagePageBg).padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A tab counts as selected when its list position equals `$tabIndex$delegate`, so
                // tapping the third tab stores 2 and recolours that pill on the next
                // recomposition.
                itemsIndexed(`$currentTabs`) { idx, tab ->
                    val selected = idx == `$tabIndex$delegate`.intValue
                    // A 999.dp corner radius is larger than half of any realistic chip height, so
                    // every tab is drawn as a full pill.
                    Box(
                        modifier = Modifier.clip(RoundedCornerShape(999.dp))
                            .background(if (selected) SocialDesignTokens.PRIMARY600 else Color.White)
                            .border(1.dp, if (selected) SocialDesignTokens.PRIMARY600 else Color(0xFFE5E7EB), RoundedCornerShape(999.dp))
                            .clickable { `$tabIndex$delegate`.intValue = idx }
                            .padding(horizontal = 14.dp, vertical = 7.dp)
                    ) {
                        Text(text = tab, color = if (selected) Color.White else Color(0xFF6B7280), fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 18.sp)
                    }
                }
            }
            Column(
                modifier = Modifier.fillMaxSize().padding(top = 12.dp)
            ) {
                // && binds tighter than ||, so only the loading flag of the selected type counts;
                // for example, typeIndex 1 with the flight state loading shows the spinner. The
                // spinner appears only while `$hasOrderData` is false, so existing cards stay on
                // screen during a reload.
                if ((typeIndex == 0 && `$uiState`.loading || typeIndex == 1 && `$flightUiState`.loading || typeIndex == 2 && `$buyerInStoreUiState`.loading) && !`$hasOrderData`) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = SocialDesignTokens.PRIMARY600)
                    }
                } else if (!`$uiState`.isLoggedIn) {
                    NcEmpty(title = "暂无订单", subtitle = "登录后可查看订单列表", actionText = "去登录", onAction = `$onNavigateToLogin`)
                } else if ((typeIndex == 0 && `$uiState`.error != null || typeIndex == 1 && `$flightUiState`.error != null || typeIndex == 2 && `$buyerInStoreUiState`.error != null) && !`$hasOrderData`) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // The condition above already limits this branch to types 0, 1 and 2, so
                        // the else arm here means type 2.
                        val err = when (typeIndex) {
                            0 -> `$uiState`.error
                            1 -> `$flightUiState`.error
                            else -> `$buyerInStoreUiState`.error
                        } ?: ""
                        Text(err, color = Color.Red)
                    }
                } else if (!`$hasOrderData`) {
                    // Reached when the user is logged in, nothing is loading or failing, and
                    // `$hasOrderData` is false.
                    NcEmpty(modifier = Modifier.fillMaxSize(), title = "暂无订单")
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The sections come from orderListContent; the card list has no keys, so
                        // list positions identify items across recompositions.
                        orderListContent()
                    }
                }
            }
        }
    }

    // Sections shown depend on the selected order type.
    private fun LazyListScope.orderListContent() {
        // Reads the type again on its own, because this extension runs inside the LazyColumn
        // content lambda rather than in invoke's scope.
        val typeIndex = `$typeIndex$delegate`.intValue
        // Type 0 can add two sections, regular orders followed by after-sales entries. Types 1 and
        // 2 each add one section, and any other value adds none.
        if (typeIndex == 0 && `$uiState`.items.isNotEmpty()) {
            items(`$uiState`.items) { order ->
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White)
                        .clickable { `$onNavigateToOrderDetail`(order.id) }
                        .padding(12.dp)
                ) {
                    Text(text = order.id, fontSize = 14.sp)
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
                    ) {
                        // A local composable declared inside the row, so it is recreated with each
                        // card and can reach the card's order through the closures below.
                        @Composable
                        fun ActionButton(text: String, primary: Boolean, onClick: () -> Unit) {
                            // Each button passes its own onClick with a 500L value to
                            // rememberDebouncedOnClick, and both styles route taps through the
                            // returned function.
                            val debounced = rememberDebouncedOnClick(500L, onClick)
                            // Primary buttons are filled with the brand colour and have white
                            // text. Secondary buttons are white with a grey border and grey text.
                            if (primary) {
                                Box(
                                    modifier = Modifier.clip(RoundedCornerShape(999.dp))
                                        .background(SocialDesignTokens.PRIMARY600)
                                        .clickable { debounced() }
                                        .padding(horizontal = 14.dp, vertical = 7.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(text = text, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 18.sp, maxLines = 1)
                                }
                            } else {
                                Box(
                                    modifier = Modifier.clip(RoundedCornerShape(999.dp))
                                        .background(Color.White)
                                        .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(999.dp))
                                        .clickable { debounced() }
                                        .padding(horizontal = 14.dp, vertical = 7.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(text = text, color = Color(0xFF475569), fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight = 18.sp, maxLines = 1)
                                }
                            }
                        }

                        // Clears any cancel reason left from an earlier order before storing the
                        // order to cancel, so a reason never carries over to a different order.
                        ActionButton("取消订单", false) {
                            `$selectedCancelReason$delegate`.value = ""
                            `$cancelOrderItem$delegate`.value = order
                        }
                        // These three buttons only write the shared state holders, with no
                        // navigation of their own. All four buttons are drawn for every order,
                        // whatever its state.
                        ActionButton("删除订单", false) { `$deleteOrderId$delegate`.value = order.id }
                        ActionButton("确认收货", false) { `$receiveOrderId$delegate`.value = order.id }
                        // Only the pay action navigates directly, and it passes the whole
                        // OrderItem rather than just its id.
                        ActionButton("去支付", true) { `$onNavigateToPay`(order) }
                    }
                }
            }
        }
        // After-sales cards follow the regular orders in the same LazyColumn and pass their id to
        // `$onNavigateToAfterSalesDetail`.
        if (typeIndex == 0 && `$uiState`.afterSalesItems.isNotEmpty()) {
            items(`$uiState`.afterSalesItems) { afterSales ->
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White)
                        .clickable { `$onNavigateToAfterSalesDetail`(afterSales.id) }
                        .padding(12.dp)
                ) {
                    Text(text = afterSales.id, fontSize = 14.sp)
                }
            }
        }
        // Flight cards read from `$flightUiState`.items and are keyed to detail by orderId, not
        // id.
        if (typeIndex == 1 && `$flightUiState`.items.isNotEmpty()) {
            items(`$flightUiState`.items) { flightOrder ->
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White)
                        .clickable { `$onNavigateToFlightOrderDetail`(flightOrder.orderId) }
                        .padding(12.dp)
                ) {
                    Text(text = flightOrder.orderId, fontSize = 14.sp)
                }
            }
        }
        // This list comes from `$inStoreOrders`, while the loading and error checks for type 2
        // read `$buyerInStoreUiState`.
        if (typeIndex == 2 && `$inStoreOrders`.isNotEmpty()) {
            items(`$inStoreOrders`) { storeOrder ->
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White)
                        .clickable { `$onNavigateToStoreOrderDetail`(storeOrder.id, storeOrder.status.value, storeOrder.statusTime) }
                        .padding(12.dp)
                ) {
                    // The row shows the store name, but the tap passes order id, status and
                    // status time, in that order.
                    Text(text = storeOrder.storeName, fontSize = 14.sp)
                }
            }
        }
    }
}
