/*
 * Tracks one press on a suggestion card until release. Once the press passes the touch slop, the
 * accumulated offset is mirrored into the shared X and Y drag holders. On release, a drag either
 * swipes the card or snaps it back, while a press that never left the slop counts as a click.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Handles suggestion card drag/swipe and tap gestures.
 */
internal suspend fun AwaitPointerEventScope.suggestionCardGesture(
    swipeThresholdPx: Float,
    onSwiped: (direction: Int) -> Unit,
    onCardClick: () -> Unit,
    touchSlopPx: Float,
    dragXDelegate: MutableFloatState,
    dragYDelegate: MutableFloatState,
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    dragXDelegate.floatValue = 0f
    dragYDelegate.floatValue = 0f
    var accumulatedDragX = 0f
    var accumulatedDragY = 0f
    var moved = false
    do {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull { it.id == down.id } ?: return
        // Deltas are only added while the pointer is pressed, so movement reported with the
        // release is ignored.
        if (change.pressed) {
            val delta = change.positionChange()
            accumulatedDragX += delta.x
            accumulatedDragY += delta.y
            if (!moved && hypot(accumulatedDragX, accumulatedDragY) > touchSlopPx) {
                moved = true
            }
            if (moved) {
                dragXDelegate.floatValue = accumulatedDragX
                dragYDelegate.floatValue = accumulatedDragY
                change.consume()
            }
        }
    } while (change.pressed)
    val totalDragX = accumulatedDragX
    if (moved) {
        // Only horizontal distance decides the swipe. For example, with a threshold of 120, a dx
        // of -150 calls onSwiped(-1), and the drag offsets stay in place.
        if (abs(totalDragX) > swipeThresholdPx) {
            onSwiped(if (totalDragX < 0) -1 else 1)
        } else {
            // A drag too short to swipe snaps both offsets back to zero.
            dragXDelegate.floatValue = 0f
            dragYDelegate.floatValue = 0f
        }
    } else {
        onCardClick()
    }
}
