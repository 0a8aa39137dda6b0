/*
 * Follows one gesture from the first touch until all pointers lift, multiplying the shared page
 * scale by the zoom of each event that has two or more pointers.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
    Individual pointer event loop for calculating pinch-zoom scale.
 */
internal class PinchZoomLoop(
    private val pageScale: MutableState<Float>
) {
    suspend fun AwaitPointerEventScope.invoke() {
        // Because requireUnconsumed is false, the loop still starts when another handler has
        // already consumed the down event.
        awaitFirstDown(requireUnconsumed = false)
        var event = awaitPointerEvent()
        while (true) {
            if (event.changes.size >= 2) {
                val zoom = event.calculateZoom()
                // The result is clamped to 1–4; for example, scale 3 with zoom 1.5 gives 4.5,
                // which is stored as 4.
                pageScale.value = (pageScale.value * zoom).coerceIn(1f, 4f)
                event.changes.forEach { c -> c.consume() }
            }
            // The gesture ends once no pointer is pressed.
            if (event.changes.none { it.pressed }) break
            event = awaitPointerEvent()
        }
    }
}
