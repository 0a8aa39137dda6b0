/*
 * Wraps beginRecording as a plain () -> Unit callable. It holds the start callback, the coroutine
 * scope and the shared holders for explore state, flow job and volume, and passes them through
 * unchanged on every call.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Starts a Vortex recording session. */
internal class ExploreVortexBeginRecordingAction(
    private val onStartRecording: () -> Boolean,
    private val scope: CoroutineScope,
    private val stateDelegate: MutableState<ExploreState>,
    private val flowJobDelegate: MutableState<Job?>,
    private val volumeDelegate: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        beginRecording(
            onStartRecording = onStartRecording,
            scope = scope,
            stateDelegate = stateDelegate,
            flowJobDelegate = flowJobDelegate,
            volumeDelegate = volumeDelegate,
        )
    }
}
