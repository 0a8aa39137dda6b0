/*
 * Holds the colors and dimensions of the auth loading overlay. The dp and sp values are plain
 * numbers that the overlay converts with .dp or .sp where it uses them.
 */
package com.belleria.app.ui

import androidx.compose.ui.graphics.Color

/** 认证 H5 加载动画 */
object RealNameAuthWebLoadingSpec {
    val pageBackground = Color(0xFFFDF2F2)
    val cardBackground = Color.White
    val labelColor = Color(0xFF333333)
    val trackColor = Color(0x261976D2)
    val barColor = Color(0xFF1976D2)

    const val CARD_MAX_WIDTH_DP = 320
    const val CARD_HORIZONTAL_MARGIN_DP = 24
    const val CARD_PADDING_VERTICAL_DP = 28
    const val CARD_PADDING_HORIZONTAL_DP = 24
    const val CARD_CORNER_RADIUS_DP = 16

    const val TRACK_HEIGHT_DP = 8
    /**
     * The bar takes this share of the track width, and the remaining 0.6 is the distance the bar
     * slides.
     */
    const val BAR_WIDTH_FRACTION = 0.4f
    const val SLIDE_ANIMATION_MS = 1200

    const val LABEL_FONT_SIZE_SP = 15
    const val LABEL_BOTTOM_MARGIN_DP = 20
}
