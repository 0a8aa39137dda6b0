/*
 * Passes both drag offsets of a swiped card on to snapDragBack unchanged.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableFloatState

private suspend fun snapSwipeCardBack(
    dragOffsetX: MutableFloatState,
    dragOffsetY: MutableFloatState,
) {
    snapDragBack(dragOffsetX, dragOffsetY)
}
