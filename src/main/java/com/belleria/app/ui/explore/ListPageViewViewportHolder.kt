/*
 * Keeps the latest non-empty list viewport in window coordinates for the exposure tracker.
 */
package com.belleria.app.ui.explore

import androidx.compose.ui.geometry.Rect

/**
 * 由外层 list 的 onGloballyPositioned 上报窗口坐标系中的视口，与卡片 boundsInWindow 同系比较。
 */
class ListPageViewViewportHolder {
    @Volatile
    var viewportInWindow: Rect = Rect.Zero
        private set

    fun update(bounds: Rect) {
        // Zero-sized bounds are ignored, so the last valid viewport stays.
        if (bounds.width <= 0f || bounds.height <= 0f) return
        viewportInWindow = bounds
    }
}
