/*
 * Pointer handler for a press-and-hold gesture. It waits for a down, then follows only that
 * pointer until it lifts or leaves the event. Callbacks run in this order: start, zero or more
 * cancel-state changes, then end with the last cancel flag.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

// ─── 按住录音手势 ─────────────────────────────────────────────────────────────

/** 按住录音手势：按下→录音，上划超过阈值→取消提示，抬起→结束 */
internal class PressAndDragGesture(
    private val onPressStart: () -> Unit,
    private val cancelDistancePx: Float,
    private val onPressCancelStateChanged: (Boolean) -> Unit,
    private val onPressEnd: (cancelled: Boolean) -> Unit,
) {
    suspend operator fun AwaitPointerEventScope.invoke() {
    // With requireUnconsumed = false, a down that is already consumed can still start the gesture.
    val down = awaitFirstDown(requireUnconsumed = false)
    onPressStart()
    val startY = down.position.y
    var cancelled = false
    while (true) {
        val event = awaitPointerEvent()
        // If the tracked pointer is missing, the loop ends and onPressEnd still runs.
        val change = event.changes.firstOrNull { it.id == down.id } ?: break
        val dy = change.position.y - startY
        // Only upward movement cancels. With cancelDistancePx 100, moving from y 500 to 390 gives
        // dy -110, which cancels.
        val nowCancelled = dy < -cancelDistancePx
        if (nowCancelled != cancelled) {
            cancelled = nowCancelled
            onPressCancelStateChanged(cancelled)
        }
        change.consume()
        if (!change.pressed) break
    }
    onPressEnd(cancelled)
    }
}
