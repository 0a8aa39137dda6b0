/*
 * Builds the per-move drag callback. It adds up horizontal movement, and once the total reaches
 * the threshold it moves the dragged cover one slot, records the new slot and clears the total.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.math.abs

internal fun GoPlayPublishEditDragAction(
    coverItems: List<GoPlayPublishMediaItem>,
    onReorderCover: (from: Int, to: Int) -> Unit,
    draggingPhotoIndex: MutableState<Int?>,
    accumulatedDragX: MutableFloatState,
    thumbDragThreshold: Float,
): (PointerInputChange, Offset) -> Unit = { change, dragAmount ->
    change.consume()
    val dragStartIdx = draggingPhotoIndex.value
    if (dragStartIdx != null) {
        accumulatedDragX.floatValue += dragAmount.x
        // 往右拖：累积正值到达阈值 → 前进；往左拖：累积负值到达阈值 → 后退
        if (abs(accumulatedDragX.floatValue) >= thumbDragThreshold) {
            val direction = if (accumulatedDragX.floatValue > 0) 1 else -1
            // Clamping keeps the target in range. For example, dragging left from slot 0 gives
            // target 0, which equals the start, so nothing is reordered and the offset is not
            // reset.
            val target = (dragStartIdx + direction).coerceIn(0, coverItems.lastIndex)
            if (target != dragStartIdx) {
                onReorderCover(dragStartIdx, target)
                draggingPhotoIndex.value = target
                accumulatedDragX.floatValue = 0f
            }
        }
    }
}
