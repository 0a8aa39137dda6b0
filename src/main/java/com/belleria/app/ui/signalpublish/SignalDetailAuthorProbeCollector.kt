/*
 * Passes each engagement it receives to triggerSignalAuthorProbe, along with the view model, the
 * route key and the detail in the current UI state.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class SignalDetailAuthorProbeCollector(
    private val latestUiState: State<SignalDetailUiState>,
    private val viewModel: SignalDetailViewModel,
    private val orbRouteKey: String
) : FlowCollector<SignalDetailEngagement> {
    override suspend fun emit(value: SignalDetailEngagement) {
        // State is read when each value arrives, so a null detail drops that engagement.
        latestUiState.value.detail?.let { detail ->
            triggerSignalAuthorProbe(
                viewModel,
                orbRouteKey,
                detail,
                value.action
            )
        }
    }
}
