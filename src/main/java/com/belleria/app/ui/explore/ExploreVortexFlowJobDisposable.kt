package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

/** Cancels the flow job and reports the interactive result deck as inactive on dispose. */
class ExploreVortexFlowJobDisposable(
    private val onInteractiveResultDeckChanged: (Boolean) -> Unit,
    private val flowJobDelegate: MutableState<Job?>,
) : DisposableEffectResult {
    /**
     * The flow job is cancelled first so it stops writing state before the deck is reported
     * inactive.
     */
    override fun dispose() {
        flowJobDelegate.value?.cancel()
        onInteractiveResultDeckChanged(false)
    }
}
