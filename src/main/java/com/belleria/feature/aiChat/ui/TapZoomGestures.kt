/*
 * Maps taps on the preview to zoom toggling and closing, through the shared scale and index
 * states.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
    Handles double-tap zoom and closes the preview on a single tap.
 */
internal class TapZoomGestures(
    private val pageScale: MutableState<Float>,
    private val previewImageIndex: MutableState<Int?>
) {
    suspend fun invoke(scope: PointerInputScope) {
        // A double tap resets any scale above 1 back to 1 and otherwise sets 2.5; a single tap
        // sets the index to null to close the preview.
        scope.detectTapGestures(
            onDoubleTap = {
                pageScale.value = if (pageScale.value > 1f) 1f else 2.5f
            },
            onTap = { previewImageIndex.value = null }
        )
    }
}
