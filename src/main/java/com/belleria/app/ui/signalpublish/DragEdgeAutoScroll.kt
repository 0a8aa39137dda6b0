/*
 * Keeps the photo strip scrolling while a dragged item's pointer stays near either edge of the
 * viewport. It polls about every 16 ms, reading the shared dragged id and pointer offset, and ends
 * once draggedItemId becomes null.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import java.util.UUID
import kotlinx.coroutines.delay

/** 拖拽靠边持续自动滚动（每 16ms 检查一次指针位置）。 */
internal suspend fun dragEdgeAutoScroll(
    viewportWidthPx: Float,
    edgeScrollZonePx: Float,
    photoScrollState: ScrollState,
    edgeAutoScrollStepPx: Float,
    draggedItemId: MutableState<UUID?>,
    dragPointerOffset: MutableState<Offset>,
) {
    if (draggedItemId.value == null) return
    // The first check waits one 16 ms tick.
    delay(16)
    while (draggedItemId.value != null) {
        val px = dragPointerOffset.value.x
        when {
            // With width 1000 and zone 80, px above 920 scrolls right until maxValue; the left
            // branch stops at 0.
            px > viewportWidthPx - edgeScrollZonePx &&
                photoScrollState.value < photoScrollState.maxValue -> {
                photoScrollState.scrollBy(edgeAutoScrollStepPx)
            }
            px < edgeScrollZonePx &&
                photoScrollState.value > 0 -> {
                photoScrollState.scrollBy(-edgeAutoScrollStepPx)
            }
        }
        delay(16)
    }
}
