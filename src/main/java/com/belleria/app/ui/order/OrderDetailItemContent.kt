/*
 * Renders one order-detail list entry as an address card. The consignee comes from the item and
 * the logistics fields come from the UI state. Clicks are forwarded to navigation callbacks keyed
 * by the order id.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belleria.core.network.gateway.OrderDetailGatewayItem

@Composable
internal fun LazyItemScope.OrderDetailItemContent(
    item: OrderDetailGatewayItem,
    uiState: OrderDetailUiState,
    onNavigateToTrack: (String) -> Unit,
    onNavigateToAddressSelect: (String, String) -> Unit,
) {
    val logistics = uiState.logistics
    val showLogistics = uiState.hasLogisticsNode
    // Switching consignee falls back to the id "0" when the item has none, so the address selector
    // gets a non-null string.
    AddressCard(
        consignee = item,
        logistics = logistics,
        showLogisticsNode = showLogistics,
        logisticsContext = uiState.logisticsContext,
        logisticsTime = uiState.logisticsTime,
        onLogisticsClick = { onNavigateToTrack(item.orderId) },
        onSwitchConsigneeClick = {
            val consigneeId = item.consigneeId ?: "0"
            onNavigateToAddressSelect(item.orderId, consigneeId)
        },
    )
}
