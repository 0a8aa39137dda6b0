/*
 * Runs the press-and-hold recording gesture. The first touch starts recording, and dragging up
 * past the threshold marks a pending cancel. Releasing ends recording and reports whether that
 * cancel was pending.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.holdToTalkGesture(
    onRecordingChange: (Boolean, Boolean) -> Unit,
    onCancelPendingChange: (Boolean) -> Unit,
    isCancelPending: MutableState<Boolean>,
) {
    // requireUnconsumed = false lets the press start recording even if another handler already
    // consumed the down event.
    val down = awaitFirstDown(requireUnconsumed = false)
    onRecordingChange(true, false)
    isCancelPending.value = false
    onCancelPendingChange(false)

    while (true) {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull()

        if (change == null || !change.pressed) {
            onRecordingChange(false, isCancelPending.value)
            isCancelPending.value = false
            onCancelPendingChange(false)
            break
        }

        // Dragging more than 150px upwards marks the recording for cancellation
        val dragY = change.position.y - down.position.y
        // For example, a finger moving from y=400 to y=230 gives dragY=-170, which is below -150,
        // so cancel becomes pending.
        val shouldCancel = dragY < -150f
        // Callbacks fire only when the pending state flips, not on every move.
        if (shouldCancel != isCancelPending.value) {
            isCancelPending.value = shouldCancel
            onCancelPendingChange(shouldCancel)
            onRecordingChange(true, shouldCancel)
        }

        if (event.changes.none { it.pressed }) {
            onRecordingChange(false, false)
            isCancelPending.value = false
            onCancelPendingChange(false)
            break
        }
    }
}
