/*
 * Holds two forms of the numbered passenger section. A private LazyItemScope extension wraps
 * change rows in a ChangeSectionCard. A class of the same name wraps refund rows in a
 * RefundSectionCard. Both check a row when its passengerId is in the UI state's
 * selectedPassengerIds and toggle that id on click.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.belleria.feature.airTicket.AirTicketChangeSearchUiState
import com.belleria.feature.airTicket.AirTicketChangeSearchViewModel
import com.belleria.feature.airTicket.AirTicketOrderDetail
import androidx.compose.runtime.State
import com.belleria.feature.airTicket.AirTicketRefundUiState
import com.belleria.feature.airTicket.AirTicketRefundViewModel

@Composable
private fun LazyItemScope.PassengerSectionItem(
    detail: AirTicketOrderDetail,
    viewModel: AirTicketChangeSearchViewModel,
    uiState: androidx.compose.runtime.State<AirTicketChangeSearchUiState>
) {
    ChangeSectionCard(title = "01 改签乘客") {
        // Rows can be selected only with two or more passengers, as in PassengerRowsContent.
        detail.passengers.forEachIndexed { index, passenger ->
            ChangePassengerRow(
                passenger = passenger,
                selected = uiState.value.selectedPassengerIds.contains(passenger.passengerId),
                selectable = detail.passengers.size >= 2,
                onClick = {
                    viewModel.togglePassenger(passenger.passengerId)
                }
            )
            if (index != detail.passengers.lastIndex) HorizontalDivider(color = Color(0x14000000))
        }
    }
}

/**
 * Captures the detail, view model and State when constructed. Reading uiState.value inside invoke
 * happens during composition, so later changes to that State recompose the rows. Unlike the change
 * version, it passes no selectable flag, so every refund row gets the same click handling.
 */
internal class PassengerSectionItem(
    private val detail: AirTicketOrderDetail,
    private val viewModel: AirTicketRefundViewModel,
    private val uiState: State<AirTicketRefundUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RefundSectionCard(title = "01 退票乘客") {
            // Dividers go between rows only; the last passenger gets none.
            detail.passengers.forEachIndexed { index, passenger ->
                RefundPassengerRow(
                    passenger = passenger,
                    selected = passenger.passengerId in uiState.value.selectedPassengerIds,
                    onClick = { viewModel.togglePassenger(passenger.passengerId) }
                )
                if (index != detail.passengers.lastIndex) {
                    HorizontalDivider(color = Color(0x14000000))
                }
            }
        }
    }
}
