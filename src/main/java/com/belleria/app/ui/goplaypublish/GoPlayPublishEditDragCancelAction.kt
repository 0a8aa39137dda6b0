/*
 * Builds the drag-cancel callback, which clears the dragging index and zeroes the offset so the
 * next drag starts fresh.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal fun GoPlayPublishEditDragCancelAction(
    draggingPhotoIndex: MutableState<Int?>,
    accumulatedDragX: MutableFloatState,
): () -> Unit = {
    draggingPhotoIndex.value = null
    accumulatedDragX.floatValue = 0f
}
