/*
 * Fixed Compose sizes, colors and text sizes for a search top bar: a rounded filled input field, a
 * search action, and a row of text tabs with an underline indicator.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 搜索导航栏视觉规格。
 */
@Suppress("MagicNumber")
object SearchChromeSpecs {
    val horizontalPadding: Dp = 16.dp
    val topBarHeight: Dp = 44.dp

    /**
     * The 36 dp field inside the 44 dp bar leaves 4 dp above and below when centered.
     */
    val fieldHeight: Dp = 36.dp
    val fieldCornerRadius: Dp = 10.dp
    val fieldFill: Color = Color(0xFFF2F3F5)
    val fieldTextSize: TextUnit = 15.sp
    val searchActionTextSize: TextUnit = 15.sp

    /** 文本 Tab 间距 */
    val tabSpacing: Dp = 48.dp
    val tabVerticalPadding: Dp = 6.dp
    val tabButtonHeight: Dp = 36.dp
    val tabTitleFontSize: TextUnit = 15.sp
    val tabIndicatorThickness: Dp = 3.dp
    /** 下划线视觉长度 */
    val tabIndicatorWidth: Dp = 28.dp
}
