package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.feature.airTicket.AirTicketOrderListItem

internal class FlightOrderItemContent(
    private val items: List<Any?>,
    private val onNavigateToFlightOrderDetail: (Any?) -> Unit
) {
    // Item content of the flight order list, rendered for the entry at the given index.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry must be an AirTicketOrderListItem; any other type or null throws
        // ClassCastException.
        val it = items[index] as AirTicketOrderListItem
        FlightOrderItemCard(it, onNavigateToFlightOrderDetail)
    }
}
