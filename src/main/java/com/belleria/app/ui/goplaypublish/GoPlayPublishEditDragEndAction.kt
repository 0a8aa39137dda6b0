/*
 * Builds the drag-end callback. It resets the same shared state as cancel, so a finished drag
 * leaves no slot marked.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal fun GoPlayPublishEditDragEndAction(
    draggingPhotoIndex: MutableState<Int?>,
    accumulatedDragX: MutableFloatState,
): () -> Unit = {
    draggingPhotoIndex.value = null
    accumulatedDragX.floatValue = 0f
}
