package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.belleria.feature.airTicket.AirTicketChangeSearchUiState
import com.belleria.feature.airTicket.AirTicketChangeSearchViewModel
import com.belleria.feature.airTicket.AirTicketOrderDetail

@Composable
private fun LazyItemScope.PassengerSectionItem(
    detail: AirTicketOrderDetail,
    viewModel: AirTicketChangeSearchViewModel,
    uiState: androidx.compose.runtime.State<AirTicketChangeSearchUiState>
) {
    // Same rows as PassengerRowsContent, wrapped in a titled card for use as a lazy list item.
    ChangeSectionCard(title = "01 改签乘客") {
        // Reading uiState.value here recomposes the rows when the selection changes. One passenger
        // leaves every row unselectable.
        detail.passengers.forEachIndexed { index, passenger ->
            ChangePassengerRow(
                passenger = passenger,
                selected = uiState.value.selectedPassengerIds.contains(passenger.passengerId),
                selectable = detail.passengers.size >= 2,
                onClick = {
                    viewModel.togglePassenger(passenger.passengerId)
                }
            )
            // The divider goes only between rows. Alpha 0x14 is about 8% black.
            if (index != detail.passengers.lastIndex) HorizontalDivider(color = Color(0x14000000))
        }
    }
}
