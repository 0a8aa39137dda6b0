/*
 * Runs a queued author probe once the comment composer is closed and no reply is targeted, passing
 * the queued entry and the latest detail.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun runPendingAuthorProbe(
    pendingAuthorProbeAction: MutableState<String?>,
    showCommentComposer: MutableState<Boolean>,
    uiState: State<SignalDetailUiState>,
    latestUiState: State<SignalDetailUiState>,
    viewModel: SignalDetailViewModel,
    orbRouteKey: String,
) {
    val triggerEntry = pendingAuthorProbeAction.value ?: return
    if (showCommentComposer.value || uiState.value.replyTarget != null) return
    // The entry is cleared before the detail check, so a queued entry is dropped even when no
    // detail is loaded.
    pendingAuthorProbeAction.value = null
    val authorDetail = latestUiState.value.detail ?: return
    triggerSignalAuthorProbe(
        viewModel = viewModel,
        orbRouteKey = orbRouteKey,
        authorDetail = authorDetail,
        triggerEntry = triggerEntry,
    )
}
