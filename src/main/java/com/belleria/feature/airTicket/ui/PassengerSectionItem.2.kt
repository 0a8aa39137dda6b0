package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.belleria.feature.airTicket.AirTicketOrderDetail
import com.belleria.feature.airTicket.AirTicketRefundUiState
import com.belleria.feature.airTicket.AirTicketRefundViewModel

/**
 * Reads the selection through the State on each composition, so toggling a passenger redraws the
 * ticks without rebuilding this item.
 */
internal class PassengerSectionItem(
    private val detail: AirTicketOrderDetail,
    private val viewModel: AirTicketRefundViewModel,
    private val uiState: State<AirTicketRefundUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RefundSectionCard(title = "01 退票乘客") {
            detail.passengers.forEachIndexed { index, passenger ->
                RefundPassengerRow(
                    passenger = passenger,
                    selected = passenger.passengerId in uiState.value.selectedPassengerIds,
                    onClick = { viewModel.togglePassenger(passenger.passengerId) }
                )
                // Dividers go only between rows, never after the last; an empty passenger list
                // draws no rows and no divider.
                if (index != detail.passengers.lastIndex) {
                    // ARGB 0x14000000 is black at alpha 20/255, about 8% opacity.
                    HorizontalDivider(color = Color(0x14000000))
                }
            }
        }
    }
}
