package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.feature.airTicket.AirTicketRefundUiState

internal class ReasonSectionItem(
    private val uiState: State<AirTicketRefundUiState>,
    private val showReasonSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RefundSectionCard(title = "02 选择退票原因") {
            // Tapping only opens the sheet; the chosen code comes back through
            // uiState.selectedReasonCode.
            RefundReasonSelector(
                reason = selectedRefundReasonText(uiState.value.selectedReasonCode),
                onClick = { showReasonSheet.value = true }
            )
        }
    }
}
