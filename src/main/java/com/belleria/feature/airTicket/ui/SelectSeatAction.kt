/*
 * Handles a seat tap. The view model records the seat first, and then one of the two shared sheet
 * flags is raised.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.feature.airTicket.AirTicketChangeConfirmUiState
import com.belleria.feature.airTicket.AirTicketChangeConfirmViewModel
import com.belleria.feature.airTicket.AirTicketSeatInfo

internal class SelectSeatAction(
    private val viewModel: AirTicketChangeConfirmViewModel,
    private val seat: AirTicketSeatInfo,
    private val uiState: State<AirTicketChangeConfirmUiState>,
    private val showInsuranceSheet: MutableState<Boolean>,
    private val showExpenseSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectSeat(seat)
        // The state is read when the tap happens, not when the action was built. An empty product
        // list sends the user to the expense sheet instead.
        if (uiState.value.insuranceProducts.isNotEmpty()) {
            showInsuranceSheet.value = true
        } else {
            showExpenseSheet.value = true
        }
    }
}
