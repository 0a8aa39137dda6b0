/*
 * Builds the drag-start callback, which copies the tile's current slot into the shared dragging
 * index and zeroes the offset, ignoring the touch position.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal fun GoPlayPublishEditDragStartAction(
    index: State<Int>,
    draggingPhotoIndex: MutableState<Int?>,
    accumulatedDragX: MutableFloatState,
): (Offset) -> Unit = {
    draggingPhotoIndex.value = index.value
    accumulatedDragX.floatValue = 0f
}
