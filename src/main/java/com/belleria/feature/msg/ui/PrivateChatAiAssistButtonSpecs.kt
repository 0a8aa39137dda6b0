/*
 * Holds the sizes and three-stop gradients for an input-area button. The background uses the
 * border's colors and stop positions at 10% alpha, so both gradients line up stop for stop.
 */
package com.belleria.feature.msg.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 输入区「点亮」按钮的尺寸与渐变参数。
 */
internal object PrivateChatAiAssistButtonSpecs {
    /**
     * Dp sizes for corner rounding, horizontal padding, border stroke and fixed height.
     */
    val CornerRadius = 8.dp
    val ContentPaddingHorizontal = 10.dp
    val BorderWidth = 1.dp
    val Height = 38.dp

    /** 边框渐变色标 */
    val AccentGradientStops: Array<Pair<Float, Color>> = arrayOf(
        0f to Color(0xFF395FF2),
        0.4804f to Color(0xFF904BFA),
        1f to Color(0xFFF34D91),
    )

    /** 同源低透铺底（10% alpha） */
    val BackgroundGradientStops: Array<Pair<Float, Color>> = arrayOf(
        0f to Color(0xFF395FF2).copy(alpha = 0.10f),
        0.4804f to Color(0xFF904BFA).copy(alpha = 0.10f),
        1f to Color(0xFFF34D91).copy(alpha = 0.10f),
    )
}
