/*
 * Renders the passengers of an order as a list of change rows. Each row reads its checked state
 * from the id set in the UI state and sends clicks to the view model's togglePassenger. Dividers
 * sit between rows, with none after the last.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.belleria.feature.airTicket.AirTicketChangeSearchUiState
import com.belleria.feature.airTicket.AirTicketChangeSearchViewModel
import com.belleria.feature.airTicket.AirTicketOrderDetail

@Composable
private fun PassengerRowsContent(
    detail: AirTicketOrderDetail,
    viewModel: AirTicketChangeSearchViewModel,
    uiState: androidx.compose.runtime.State<AirTicketChangeSearchUiState>
) {
    // The index is needed only to decide on the divider below. Rows can be selected only when
    // there are two or more passengers; a lone passenger's row gets selectable = false.
    detail.passengers.forEachIndexed { index, passenger ->
        ChangePassengerRow(
            passenger = passenger,
            selected = uiState.value.selectedPassengerIds.contains(passenger.passengerId),
            selectable = detail.passengers.size >= 2,
            onClick = {
                viewModel.togglePassenger(passenger.passengerId)
            }
        )
        // For 3 passengers, indices 0 and 1 get a divider and 2 does not, giving 2 dividers; an
        // empty list draws nothing.
        if (index != detail.passengers.lastIndex) {
            HorizontalDivider(color = Color(0x14000000))
        }
    }
}
