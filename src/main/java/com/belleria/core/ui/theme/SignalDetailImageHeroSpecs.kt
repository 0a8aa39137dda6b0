/*
 * Sizes a full-width image hero at a 3:4 ratio and styles its multi-image page pill: its dot
 * sizes, the wider active dot, and the alpha values for the dots and scrim.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Signal 详情内图片主体：宽度撑满，高度 = 宽度 ÷ 0.75（宽高比 3:4）。
 */
@Suppress("MagicNumber")
object SignalDetailImageHeroSpecs {
    const val containerWidthOverHeight: Float = 0.75f

    val containerBackground: Color = Color(0xFFF0F2F5)

    /**
     * Divides the width by 0.75, so a 360 dp width gives a 480 dp height and a zero width gives
     * zero.
     */
    fun containerHeight(containerWidth: Dp): Dp = containerWidth / containerWidthOverHeight

    /** 多图分页 pill 距底边 */
    val pagerBottomPadding: Dp = 14.dp
    val pagerPillHeight: Dp = 16.dp
    val pagerPadHorizontal: Dp = 8.dp
    val pagerDotSize: Dp = 4.dp
    val pagerActiveDotWidth: Dp = 14.dp
    val pagerDotGap: Dp = 6.dp
    const val pagerInactiveDotAlpha: Float = 0.48f
    const val pagerScrimAlpha: Float = 0.22f
}
