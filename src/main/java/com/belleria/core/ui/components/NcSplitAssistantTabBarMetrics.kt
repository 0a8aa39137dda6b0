/*
 * Holds the split bottom bar's fixed sizes, text size, effect factors and tints. The outer height
 * and IP button size derive from content height and vertical padding, so changing those moves
 * both.
 */
package com.belleria.core.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.SocialDesignTokens

/** 分体式底栏几何常量。 */
object NcSplitAssistantTabBarMetrics {
    val dockContentHeight: Dp = 42.dp
    val dockHorizontalPadding: Dp = 6.dp
    val dockVerticalPadding: Dp = 4.dp

    /** 底栏外框高度：内容高度加上下内边距。 */
    val dockOuterHeight: Dp = dockVerticalPadding * 2 + dockContentHeight

    val horizontalInset = 14.dp
    val bottomInset = 6.dp

    val segmentGap = 10.dp

    val iconSize = 20.dp
    val labelFontSize = 14.sp

    /** IP 按钮占位外径。 */
    val ipButtonSize: Dp = dockOuterHeight

    /** 圆形壳内毛玻璃头像尺寸。 */
    val ipGlyphSize: Dp = 42.dp

    /** 底栏语音/对话态整条光效画布相对底栏外框缩放。 */
    const val voiceAuraCanvasScale = 1.46f

    /** 语音态底栏光效亮度系数。 */
    const val voiceAuraEmphasis = 1.35f

    val activeTint = SocialDesignTokens.PRIMARY600
    val inactiveTint = Color(0xFF9492AD)
    val dockShadowColor = Color(0x1A2A2850)

    @Deprecated("Use dockContentHeight", ReplaceWith("dockContentHeight"))
    val dockHeight: Dp = dockContentHeight
}
