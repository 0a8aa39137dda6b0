/*
 * Fires a share_return author probe when the share sheet has closed after a share action was
 * chosen.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun runShareReturnAuthorProbe(
    showShareSheet: MutableState<Boolean>,
    shareActionSelected: MutableState<Boolean>,
    latestUiState: State<SignalDetailUiState>,
    viewModel: SignalDetailViewModel,
    orbRouteKey: String,
) {
    if (!showShareSheet.value && shareActionSelected.value) {
        shareActionSelected.value = false
        // The flag is cleared first, so a missing detail drops this return rather than retrying
        // it.
        val authorDetail = latestUiState.value.detail ?: return
        triggerSignalAuthorProbe(
            viewModel = viewModel,
            orbRouteKey = orbRouteKey,
            authorDetail = authorDetail,
            triggerEntry = "share_return",
        )
    }
}
