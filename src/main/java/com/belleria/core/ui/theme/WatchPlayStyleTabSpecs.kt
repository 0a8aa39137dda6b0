/*
 * Fixes the size, font, colour and gradient metrics for a tab row, pulling colours from NcColors
 * and padding from SearchChromeSpecs, and derives the indicator's width and vertical offset from a
 * tab's title and font size.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.ceil

/**
 * 详情页本地 TabRow 规格。
 * 指示条宽度为 `ceil(title.length * fontSize)`，纵向偏移为 0.25×字高 + 3dp + 3dp。
 */
object WatchPlayStyleTabSpecs {
    val rowHeight = 40.dp

    /** Tab 最小宽度 */
    val minSlotWidth = 44.dp

    val fontSelected = 17.sp
    val fontNormal = 16.sp

    /** 选中为 Bold、未选中为 SemiBold */
    val selectedFontWeight = FontWeight.Bold
    val unselectedFontWeight = FontWeight.SemiBold

    val selectedColor = NcColors.messageTitle

    val unselectedColor = NcColors.visionHostMuted

    val indicatorHeight = 8.dp
    val indicatorExtraOverlapUp = 3.dp
    val indicatorExtraOffsetDown = 3.dp
    /** 指示条与文字重叠的字高比例 */
    val indicatorOverlapRatio = 0.25f

    val rowVerticalPadding = SearchChromeSpecs.tabVerticalPadding

    /** 等宽行底与页面背景同色 */
    val equalWeightRowBackground = NcColors.visionHostPageBg

    val indicatorGradientStart = NcColors.socialPrimary600
    val indicatorGradientEnd = NcColors.socialPrimary600.copy(alpha = 0.12f)

    /** 文字长度 × 字号，向上取整 */
    fun tabIndicatorWidthDp(title: String, fontSizeSp: Float): Dp {
        // The sp number is used as a dp number: a two-character title at 17 gives ceil(34) =
        // 34.dp, and an empty title gives 0.dp.
        val widthPx = ceil(title.length * fontSizeSp).toInt()
        return widthPx.dp
    }

    /** 0.25×字高 + 3 + 3 */
    fun tabIndicatorOffsetYDp(fontSizeSp: Float): Dp {
        val baseOverlap = fontSizeSp * indicatorOverlapRatio
        // At 17: 17 × 0.25 = 4.25, plus 3 and 3, gives 10.25.dp.
        return (baseOverlap + indicatorExtraOverlapUp.value + indicatorExtraOffsetDown.value).dp
    }
}
