/*
 * Sums every drag delta between drag start and drag end, and only when the drag ends decides
 * whether to ask the view model for the next or previous primary category, so nothing fires
 * mid-drag.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

/**
 * 左右滑：一次拖动中累计的水平位移超过阈值且大于垂直位移时，切换到下一个 / 上一个一级分类。
 */
internal suspend fun PointerInputScope.detectCategorySwipe(
    swipeThresholdPx: Float,
    viewModel: ShoppingExploreViewModel,
) {
    var swipeAccumX = 0f
    var swipeAccumY = 0f
    detectDragGestures(
        onDragStart = {
            swipeAccumX = 0f
            swipeAccumY = 0f
        },
        onDragEnd = {
            if (abs(swipeAccumX) > swipeThresholdPx && abs(swipeAccumX) > abs(swipeAccumY)) {
                // A leftward drag gives a negative X: with a threshold of 50, a drag of x -80 and
                // y 30 selects the next category, and x 80 selects the previous one.
                if (swipeAccumX < 0f) {
                    viewModel.onNextPrimaryCategoryRequested()
                } else {
                    viewModel.onPreviousPrimaryCategoryRequested()
                }
            }
        },
        onDrag = { change, dragAmount ->
            swipeAccumX += dragAmount.x
            swipeAccumY += dragAmount.y
        }
    )
}
