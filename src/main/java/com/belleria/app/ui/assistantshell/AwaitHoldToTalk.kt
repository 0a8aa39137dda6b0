/*
 * Tracks one hold-to-talk press. Dragging upward more than 150 px arms cancellation, and lifting
 * reports whether it was armed. cancelPending is reset at the start and end, and onMove fires only
 * when that state flips.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.awaitHoldToTalk(
    onPress: () -> Unit,
    onMove: (Boolean) -> Unit,
    onRelease: (Boolean) -> Unit,
    cancelPending: MutableState<Boolean>
) {
    // Not requiring an unconsumed down lets the press start even if another handler consumed it.
    val down = awaitFirstDown(requireUnconsumed = false)
    onPress()
    cancelPending.value = false
    onMove(false)
    var shouldCancel = false
    while (true) {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull()
        // Only the first change is inspected. When it lifts, the last armed state decides the
        // release.
        if (change == null || !change.pressed) {
            shouldCancel = cancelPending.value
            break
        }
        // 手指上滑超过 150px 时进入待取消状态
        val nextCancelPending = change.position.y - down.position.y < -150f
        // For example, a down at y=500 moved to y=340 gives -160, which arms cancel.
        if (nextCancelPending != cancelPending.value) {
            cancelPending.value = nextCancelPending
            onMove(nextCancelPending)
        }

        if (event.changes.none { it.pressed }) {
            break
        }
    }
    // After reporting, the state is reset and onMove(false) clears any cancel hint.
    onRelease(shouldCancel)
    cancelPending.value = false
    onMove(false)
}
