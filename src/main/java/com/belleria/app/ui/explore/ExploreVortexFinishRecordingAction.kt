/*
 * Wraps finishRecording as a plain () -> Unit callable. It keeps the coroutine scope, the suspend
 * finish callback and the shared holders for explore state, flow job, saved result cards, selected
 * index and pending carousel entry. On every invoke it forwards all of them unchanged, so any
 * state changes happen inside finishRecording through those holders.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Finishes a Vortex recording session. */
internal class ExploreVortexFinishRecordingAction(
    private val scope: CoroutineScope,
    private val stateDelegate: MutableState<ExploreState>,
    private val flowJobDelegate: MutableState<Job?>,
    private val savedResultCardsDelegate: MutableState<List<ExploreVortexResultCard>>,
    private val selectedIndexDelegate: MutableIntState,
    private val pendingCarouselEntryDelegate: MutableState<Boolean>,
    private val onFinishRecording: suspend () -> Result<List<ExploreVortexResultCard>>,
) : () -> Unit {
    override fun invoke() {
        finishRecording(
            scope = scope,
            stateDelegate = stateDelegate,
            flowJobDelegate = flowJobDelegate,
            savedResultCardsDelegate = savedResultCardsDelegate,
            selectedIndexDelegate = selectedIndexDelegate,
            pendingCarouselEntryDelegate = pendingCarouselEntryDelegate,
            onFinishRecording = onFinishRecording,
        )
    }
}
