/*
 * Builds the numbered reason section for the change and refund screens. Each section shows the
 * text that the selected reason code maps to, through selectedChangeReasonText or
 * selectedRefundReasonText. A click only sets the shared showReasonSheet flag to true; nothing
 * here sets it back to false.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.belleria.feature.airTicket.AirTicketChangeSearchUiState
import androidx.compose.runtime.State
import com.belleria.feature.airTicket.AirTicketRefundUiState

@Composable
private fun LazyItemScope.ReasonSectionItem(
    uiState: androidx.compose.runtime.State<AirTicketChangeSearchUiState>,
    showReasonSheet: MutableState<Boolean>
) {
    ChangeSectionCard(title = "02 选择改签原因") {
        ChangeReasonSelector(
            value = selectedChangeReasonText(uiState.value.selectedReasonCode),
            onClick = { showReasonSheet.value = true }
        )
    }
}

/**
 * Captures the refund UI state and the sheet flag at construction, and reads the code on each
 * composition.
 */
internal class ReasonSectionItem(
    private val uiState: State<AirTicketRefundUiState>,
    private val showReasonSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RefundSectionCard(title = "02 选择退票原因") {
            RefundReasonSelector(
                reason = selectedRefundReasonText(uiState.value.selectedReasonCode),
                onClick = { showReasonSheet.value = true }
            )
        }
    }
}
