/*
 * Installs a long-press-then-drag gesture on one cover tile. Its start, end, cancel and move
 * callbacks all update the shared dragging index and accumulated horizontal offset, and a move can
 * ask the caller to reorder covers.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectCoverReorderDrag(
    coverItems: List<GoPlayPublishMediaItem>,
    index: State<Int>,
    draggingPhotoIndex: MutableState<Int?>,
    accumulatedDragX: MutableFloatState,
    thumbDragThreshold: Float,
    onReorderCover: (from: Int, to: Int) -> Unit,
) {
    // With zero or one cover there is no other slot to move to, so no gesture is installed and the
    // function returns at once.
    if (coverItems.size <= 1) return
    detectDragGesturesAfterLongPress(
        onDragStart = GoPlayPublishEditDragStartAction(index, draggingPhotoIndex, accumulatedDragX),
        onDragEnd = GoPlayPublishEditDragEndAction(draggingPhotoIndex, accumulatedDragX),
        onDragCancel = GoPlayPublishEditDragCancelAction(draggingPhotoIndex, accumulatedDragX),
        onDrag = GoPlayPublishEditDragAction(
            coverItems,
            onReorderCover,
            draggingPhotoIndex,
            accumulatedDragX,
            thumbDragThreshold,
        ),
    )
}
