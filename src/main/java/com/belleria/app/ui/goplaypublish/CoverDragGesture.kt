/*
 * Turns a long press followed by a horizontal drag on one cover thumbnail into reorder calls that
 * move the item one slot at a time. The caller owns two states: draggingPhotoIndex holds the
 * dragged item's current slot, and dragAccumulatedX holds the horizontal travel since the last
 * move. Both are reset when the drag starts, ends or is cancelled, and after each move.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Long-press a cover thumbnail and drag it horizontally; each time the accumulated
 * drag passes [thumbDragThreshold] the item moves one slot in that direction.
 */
internal suspend fun PointerInputScope.detectCoverDragGesture(
    coverItems: List<GoPlayPublishMediaItem>,
    index: Int,
    draggingPhotoIndex: MutableState<Int?>,
    dragAccumulatedX: MutableFloatState,
    thumbDragThreshold: Float,
    onReorderCoverMedia: (Int, Int) -> Unit,
) {
    // With zero or one item there is nothing to reorder, so no detector is installed.
    if (coverItems.size <= 1) return
    detectDragGesturesAfterLongPress(
        onDragStart = {
            draggingPhotoIndex.value = index
            dragAccumulatedX.floatValue = 0f
        },
        onDragEnd = {
            draggingPhotoIndex.value = null
            dragAccumulatedX.floatValue = 0f
        },
        onDragCancel = {
            draggingPhotoIndex.value = null
            dragAccumulatedX.floatValue = 0f
        },
        onDrag = { change, offset ->
            change.consume()
            val currentIndex = draggingPhotoIndex.value ?: return@detectDragGesturesAfterLongPress
            dragAccumulatedX.floatValue += offset.x
            if (kotlin.math.abs(dragAccumulatedX.floatValue) < thumbDragThreshold) return@detectDragGesturesAfterLongPress

            val direction = if (dragAccumulatedX.floatValue > 0f) 1 else -1
            val targetIndex = (currentIndex + direction).coerceIn(0, coverItems.lastIndex)
            if (targetIndex != currentIndex) {
                // Example with a threshold of 40: drags of +25 then +20 add up to 45, so the item
                // at slot 2 moves to slot 3, and the next move needs another 40.
                onReorderCoverMedia(currentIndex, targetIndex)
                // Storing the new slot lets a continued drag keep moving the same item. At either
                // end, coerceIn returns the current index, so no call is made and the accumulator
                // keeps growing.
                draggingPhotoIndex.value = targetIndex
                dragAccumulatedX.floatValue = 0f
            }
        },
    )
}
