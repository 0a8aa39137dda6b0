/*
 * Reads pointer events for one gesture, from first down to release, adding up the movement of the
 * tracked pointer and calling onDismiss at most once, either on drag or on a tap release.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import kotlin.math.hypot

/**
 * 监听一次触摸手势，仅用于关闭悬浮气泡。
 *
 * 事件只被观察，不调用 consume。轻点（松手时总位移不超过 touchSlop）会关闭；
 * 拖动超过 touchSlop 时立刻关闭，且同一手势内只关闭一次。
 */
internal suspend fun AwaitPointerEventScope.awaitDismissGesture(onDismiss: () -> Unit) {
    // With requireUnconsumed = false, a down that a child has already consumed still starts
    // tracking.
    val down = awaitFirstDown(requireUnconsumed = false)
    var pointerId = down.id
    var totalX = 0f
    var totalY = 0f
    var dismissed = false

    while (true) {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull { it.id == pointerId }
            ?: event.changes.first()
        val delta = change.positionChange()
        totalX += delta.x
        totalY += delta.y

        if (!change.pressed) {
            // The sum is of vectors, so moves of (3,4) then (-3,-4) total 0 and still count as a
            // tap.
            if (!dismissed && hypot(totalX, totalY) <= viewConfiguration.touchSlop) onDismiss()
            break
        }
        if (!dismissed && hypot(totalX, totalY) > viewConfiguration.touchSlop) {
            dismissed = true
            onDismiss()
        }
        pointerId = change.id
    }
}
