/*
 * Shows the change reason selector without a section card: its label comes from selectedReasonCode
 * through selectedChangeReasonText, and a click sets showReasonSheet to true.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.belleria.feature.airTicket.AirTicketChangeSearchUiState

@Composable
private fun ReasonSelectorContent(
    uiState: androidx.compose.runtime.State<AirTicketChangeSearchUiState>,
    showReasonSheet: MutableState<Boolean>
) {
    ChangeReasonSelector(
        value = selectedChangeReasonText(uiState.value.selectedReasonCode),
        onClick = { showReasonSheet.value = true }
    )
}
