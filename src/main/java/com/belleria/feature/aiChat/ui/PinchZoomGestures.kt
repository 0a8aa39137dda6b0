/*
 * Starts a new PinchZoomLoop for each gesture in the pointer scope, with every loop writing the
 * one shared page scale.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
    Handles pinch-zoom gestures.
 */
internal class PinchZoomGestures(
    private val pageScale: MutableState<Float>
) {
    suspend fun invoke(scope: PointerInputScope) {
        scope.awaitEachGesture { with(PinchZoomLoop(pageScale)) { invoke() } }
    }
}
