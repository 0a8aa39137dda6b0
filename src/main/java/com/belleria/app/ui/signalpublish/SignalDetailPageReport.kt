/*
 * Reports the loaded signal detail page to the realtime runtime using the shared hint, and does
 * nothing before the detail exists.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.AppGraph

private class SignalDetailPageReport(
    private val uiState: androidx.compose.runtime.State<SignalDetailUiState>,
) {
    suspend operator fun invoke() {
        val detailSnapshot = uiState.value.detail ?: return
        AppGraph.interactionRealtimeRuntime.reportPage(
            signalDetailAgentContextHint(detailSnapshot),
        )
    }
}
