/*
 * Holds an order detail and, when invoked inside a lazy list item scope, draws it with StatusCard.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.feature.airTicket.AirTicketOrderDetail

internal class StatusCardItem(private val detail: AirTicketOrderDetail) {
    @Composable
    operator fun LazyItemScope.invoke() {
        StatusCard(detail)
    }
}
