/*
 * Lets the user long-press a photo thumbnail and drag it sideways to move it one slot at a time.
 * The sideways drag distance is summed in the shared float state. Each time that sum reaches the
 * threshold, the view model reorders the photos, the dragged index follows the moved photo, and
 * the sum starts again from zero.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

internal suspend fun PointerInputScope.detectPhotoDragGestures(
    uiState: State<SignalPublishUiState>,
    index: Int,
    draggingPhotoIndex: MutableState<Int?>,
    dragAccumulatedX: MutableFloatState,
    thumbDragThresholdPx: Float,
    viewModel: SignalPublishViewModel
) {
    // The photo count is read once, when detection starts, so with a single photo no drag handler
    // is installed.
    if (uiState.value.capturedPhotoUris.size > 1) {
        detectDragGesturesAfterLongPress(
            onDragStart = { _ ->
                draggingPhotoIndex.value = index
                dragAccumulatedX.floatValue = 0f
            },
            onDragEnd = { draggingPhotoIndex.value = null; dragAccumulatedX.floatValue = 0f },
            onDragCancel = { draggingPhotoIndex.value = null; dragAccumulatedX.floatValue = 0f },
            onDrag = { change, offset ->
                change.consume()
                draggingPhotoIndex.value?.let { fromIndex ->
                    dragAccumulatedX.floatValue += offset.x
                    // For example, with a 40px threshold, moves of 25 and then 20 give 45, so the
                    // photo at 2 moves to 3. At either end of the list, coerceIn keeps toIndex
                    // equal to fromIndex, so nothing moves and the sum keeps growing.
                    if (abs(dragAccumulatedX.floatValue) >= thumbDragThresholdPx) {
                        val direction =
                            if (dragAccumulatedX.floatValue > 0f) 1 else -1
                        val toIndex =
                            (fromIndex + direction).coerceIn(
                                0,
                                uiState.value.capturedPhotoUris.lastIndex
                            )
                        if (toIndex != fromIndex) {
                            viewModel.reorderCapturedPhoto(fromIndex, toIndex)
                            draggingPhotoIndex.value = toIndex
                            dragAccumulatedX.floatValue = 0f
                        }
                    }
                }
            }
        )
    }
}
