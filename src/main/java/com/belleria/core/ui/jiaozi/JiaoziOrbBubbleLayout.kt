/*
 * Holds a bubble's float top-left corner, its placement, and its maximum width and height.
 */
package com.belleria.core.ui.jiaozi

data class JiaoziOrbBubbleLayout(
    val left: Float,
    val top: Float,
    val placement: JiaoziOrbBubblePlacement,
    val maxWidth: Float,
    val maxHeight: Float
)
