package com.belleria.core.ui.signal

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object WatchingFeedAgentMenuLayoutMetrics {

    private const val DesignMenuLineHeight = 32f

    /** 菜单项最小高度（dp），不随屏宽缩放。 */
    private const val MenuItemMinHeight = 32f

    private const val DesignMenuItemSpacing = 70f

    private const val DesignCancelTopSpacing = 30f

    private const val DesignCancelHeight = 90f

    private const val MenuItemCount: Int = 4

    private const val DesignSheetTopPadding = 8f
    private const val DesignSheetBottomPadding = 16f

    private const val DesignCanvasWidth = 750f

    /**
     * At 375 dp width the factor is 0.5. Top is 4, rows are 4*32+3*35=233, the gap is 15, cancel
     * is 45 and bottom is 8, giving 305 dp plus safeBottomDp.
     */
    fun estimatedSheetHeightDp(
        screenWidthDp: Float,
        safeBottomDp: Dp = 0.dp
    ): Dp {
        val top = scale(DesignSheetTopPadding, screenWidthDp)
        val bottom = scale(DesignSheetBottomPadding, screenWidthDp)
        // Rows never drop below 32 dp. Below 750 dp width the floor wins.
        val minH = maxOf(scale(DesignMenuLineHeight, screenWidthDp), MenuItemMinHeight)
        val spacing = scale(DesignMenuItemSpacing, screenWidthDp)
        val n = MenuItemCount
        val menuRows = n * minH + (n - 1).coerceAtLeast(0) * spacing
        val topGap = scale(DesignCancelTopSpacing, screenWidthDp)
        val cancelDp = scale(DesignCancelHeight, screenWidthDp)
        return (top + menuRows + topGap + cancelDp + bottom + safeBottomDp.value).dp
    }

    /** 设计稿 750 宽画布（px）按屏宽换算为 dp；屏宽不大于 0 时返回原值。 */
    private fun scale(designPx: Float, screenWidthDp: Float): Float =
        if (screenWidthDp <= 0f) designPx else designPx * screenWidthDp / DesignCanvasWidth
}
