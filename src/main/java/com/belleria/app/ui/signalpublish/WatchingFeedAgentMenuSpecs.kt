/*
 * Converts measurements from a 750-unit design canvas into dp and sp in proportion to screen
 * width, and derives bottom-sheet heights from them. Every converter goes through scale, which
 * multiplies by screenWidthDp / 750 and returns the design value unchanged when the width is zero
 * or negative. The menu sheet height is delegated to the shared layout metrics object, while the
 * result sheet's maximum scroll height is computed here from the result-sheet constants.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max

import com.belleria.core.ui.signal.WatchingFeedAgentMenuLayoutMetrics

/** BottomSheet 菜单尺寸 — designWidth=750 设计画布。 */
object WatchingFeedAgentMenuSpecs {
    const val DesignCanvasWidth = 750f
    const val DesignHorizontalInset = 30f
    const val DesignCancelHeight = 90f
    const val DesignMenuLineHeight = 32f
    const val DesignMenuItemSpacing = 70f

    const val DesignMenuFontSize = 32f
    const val DesignCancelFontSize = 30f
    const val DesignCancelTopSpacing = 30f
    const val DesignSheetTopPadding = 8f
    const val DesignSheetBottomPadding = 16f

    /** 按 750 设计画布把设计像素换算为 dp。 */
    fun scaleDp(designPx: Float, screenWidthDp: Float): Dp =
        scale(designPx, screenWidthDp).dp

    /**
     * Same scaling as scaleDp, but yields a text unit for font sizes.
     */
    fun scaleSp(designPx: Float, screenWidthDp: Float): TextUnit =
        scale(designPx, screenWidthDp).sp

    /** sheet 总高（dp），由 [WatchingFeedAgentMenuLayoutMetrics] 计算。 */
    fun estimatedSheetHeightDp(screenWidthDp: Float, safeBottomDp: Dp = 0.dp): Dp =
        WatchingFeedAgentMenuLayoutMetrics.estimatedSheetHeightDp(screenWidthDp, safeBottomDp)

    const val MenuItemCount: Int = 4

    /** 结果 sheet 占屏高的比例。 */
    const val DesignResultSheetHeightFraction = 0.85f
    const val DesignResultContentMinHeight = 320f
    const val DesignResultDragHandleWidth = 72f
    const val DesignResultDragHandleHeight = 8f
    const val DesignResultDragHandleTop = 16f
    const val DesignResultHeaderTop = 24f
    const val DesignResultHeaderHorizontalInset = 30f
    const val DesignResultHeaderIcon = 40f
    const val DesignResultHeaderTitleSpacing = 12f
    const val DesignResultHeaderTitleFont = 32f
    const val DesignResultContentTop = 24f
    const val DesignResultContentRadius = 24f
    const val DesignResultContentHorizontalInset = 30f
    const val DesignResultContentInnerV = 24f
    const val DesignResultContentInnerH = 28f
    const val DesignResultContentBottom = 16f
    const val DesignResultLoadingFont = 26f

    /** 结果 sheet：按屏高比例扣除拖拽条、头部、内容边距、取消区与底部安全区后的可滚动最大高(dp)，不低于最小内容高。 */
    fun agentResultSheetMaxScrollHeightDp(screenWidthDp: Float, screenHeightDp: Float, safeBottomDp: Float = 0f): Dp {
        // Example: width 375 and height 800 with no safe bottom give a factor of 0.5; 800 × 0.85 =
        // 680, minus the 264 design units scaled to 132, leaves 548 dp.
        val available = screenHeightDp * DesignResultSheetHeightFraction - (
            scale(DesignResultDragHandleTop, screenWidthDp) + scale(DesignResultDragHandleHeight, screenWidthDp) +
                (scale(DesignResultHeaderTop, screenWidthDp) + scale(DesignResultHeaderIcon, screenWidthDp)) +
                (scale(DesignResultContentTop, screenWidthDp) + scale(DesignResultContentBottom, screenWidthDp)) +
                (scale(DesignCancelTopSpacing, screenWidthDp) + scale(DesignCancelHeight, screenWidthDp) +
                    scale(DesignSheetBottomPadding, screenWidthDp) + safeBottomDp)
            )
        // On short screens the scaled minimum wins, e.g. 320 × 0.5 = 160 dp at width 375, so
        // content can exceed the 0.85 fraction.
        return max(scale(DesignResultContentMinHeight, screenWidthDp), available).dp
    }

    fun scale(designPx: Float, screenWidthDp: Float): Float {
        // Guards zero or negative widths, which would otherwise scale every size to zero or below.
        if (screenWidthDp <= 0f) {
            return designPx
        }
        // Example: 30 design units at a width of 375 dp become 30 × 375 / 750 = 15.
        return designPx * screenWidthDp / DesignCanvasWidth
    }
}
