/*
 * Renders one seat of the list for each index. It picks the seat from items, reads the selected
 * passenger ids from the shared UI state and draws a seat card. The card's tap handler is a
 * remembered SelectSeatAction. That action hands the seat to the view model and opens either the
 * insurance sheet or the expense sheet through the two shared flags.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belleria.feature.airTicket.AirTicketChangeConfirmUiState
import com.belleria.feature.airTicket.AirTicketChangeConfirmViewModel
import com.belleria.feature.airTicket.AirTicketChangeFlight
import com.belleria.feature.airTicket.AirTicketOrderDetail
import com.belleria.feature.airTicket.AirTicketSeatInfo

class SeatItemContent(
    private val items: List<AirTicketSeatInfo>,
    private val detail: AirTicketOrderDetail,
    private val flight: AirTicketChangeFlight,
    private val viewModel: AirTicketChangeConfirmViewModel,
    private val uiState: State<AirTicketChangeConfirmUiState>,
    private val showInsuranceSheet: MutableState<Boolean>,
    private val showExpenseSheet: MutableState<Boolean>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val seat: AirTicketSeatInfo
        var dirty: Int = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Only the bits the caller has not already supplied are worked out here. A changed scope
        // adds 4 and an unchanged one adds 2; in the same way, index adds 32 or 16.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // This skips only when bits 2, 16 and 128 are all set and bit 1 is clear. For example,
        // changed = 128 with scope and index unchanged gives dirty = 128 or 2 or 16 = 146.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
            )
        }
        // index must lie within items, otherwise get throws.
        seat = items.get(index)
        composer.startReplaceGroup(662418572)
        sourceInformation(
            composer,
            "C*176@7408L365,171@7142L658:AirTicketChangeConfirmScreen.kt#gt5j7v",
        )
        // Reading the state value here makes this item recompose when the UI state changes.
        val passengerIds = uiState.value.selectedPassengerIds
        // The seat callback is rebuilt whenever the view model, the seat or the state holder changes.
        composer.startReplaceGroup(-2056833422)
        sourceInformation(composer, "CC(remember):AirTicketChangeConfirmScreen.kt#9igjgp")
        // The non-short-circuit or makes all three checks run every time, which keeps the
        // composer's stored comparison values in step.
        val invalid = composer.changedInstance(viewModel) or composer.changed(seat) or composer.changed(uiState)
        var onSelectSeat = composer.rememberedValue()
        if (invalid || onSelectSeat == Composer.Empty) {
            onSelectSeat = SelectSeatAction(viewModel, seat, uiState, showInsuranceSheet, showExpenseSheet)
            composer.updateRememberedValue(onSelectSeat)
        }
        composer.endReplaceGroup()
        ChangeSeatCard(
            detail = detail,
            flight = flight,
            passengerIds = passengerIds,
            seat = seat,
            onSelectSeat = onSelectSeat as () -> Unit,
            composer,
            0,
        )
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
