/*
 * Draws one location candidate row, marking it selected when it is the active candidate and
 * selecting it when clicked.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun LazyItemScope.CandidateListItem(
    items: List<ChatAttachmentLocationCandidate>,
    index: Int,
    uiState: ChatLocationPickerUiState,
    state: ChatAttachmentLocationPickerState,
) {
    val candidate = items[index]
    // The match uses stableKey rather than object identity, so a rebuilt candidate with the same
    // key still shows as selected; with no active candidate, no row is selected.
    val isActive = uiState.activeCandidate?.stableKey == candidate.stableKey
    val onClick = remember(state, candidate) {
        SelectCandidateAction(state, candidate)
    }
    ChatLocationCandidateRow(
        item = candidate,
        selected = isActive,
        onClick = onClick,
    )
}
