/*
 * Fixed colors, dp sizes and sp text sizes for the visibility picker sheet, grouped by the part of
 * the sheet they style; there is no logic or state, only values to read.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 可见范围选择弹窗的视觉参数 */
object SignalPublishVisibilityPickerSpecs {
    // ── 最外层全屏遮罩 ──────────────────────────────────────────
    val scrim: Color = Color.Black.copy(alpha = 0.7f) // #000000 70%

    // ── 弹窗白底 ────────────────────────────────────────────────
    val sheetBg: Color = Color(0xFFFFFFFF)
    /**
     * The bottom padding of 10dp is half the 20dp used for the top and sides.
     */
    val sheetTopRadius: Dp = 20.dp
    val sheetPadH: Dp = 20.dp
    val sheetPadTop: Dp = 20.dp
    val sheetPadBottom: Dp = 10.dp

    // ── 标题 ────────────────────────────────────────────────────
    val titleSize: TextUnit = 16.sp
    val titleColor: Color = Color(0xFF000000)

    // ── 关闭按钮 ────────────────────────────────────────────────
    val closeIconSize: Dp = 12.dp
    /**
     * The 24dp touch area is twice the 12dp icon, so taps land more easily than the drawn glyph
     * alone would allow.
     */
    val closeClickArea: Dp = 24.dp
    val closeIconColor: Color = Color(0xFF303133)

    // ── 选项标题 ────────────────────────────────────────────────
    val optionTitleSize: TextUnit = 15.sp
    val optionTitleColor: Color = Color(0xFF000000)

    // ── 选项描述 ────────────────────────────────────────────────
    val optionSubtitleSize: TextUnit = 12.sp
    val optionSubtitleColor: Color = Color(0xFF8991A2)
    val optionSubtitleMarginTop: Dp = 7.dp

    // ── 选项行 ──────────────────────────────────────────────────
    val optionRowPaddingTop: Dp = 15.dp

    // ── 分割线 ──────────────────────────────────────────────────
    val dividerColor: Color = Color(0xFFE4E7ED)

    // ── 选中/未选中圆点 ────────────────────────────────────────
    val radioWidth: Dp = 17.dp
    val radioHeight: Dp = 13.dp
    /**
     * Unselected radios share the 0xFF8991A2 gray used for option subtitles; only the selected
     * state uses the accent color.
     */
    val radioSelectedColor: Color = Color(0xFF535DFF)
    val radioUnselectedColor: Color = Color(0xFF8991A2)

    // ── Indicator（底部指示条）──────────────────────────────────
    val indicatorWidth: Dp = 133.dp
    val indicatorHeight: Dp = 5.dp
    /**
     * A 3dp radius is more than half the 5dp height, so the bar's ends come out fully round.
     */
    val indicatorRadius: Dp = 3.dp
    val indicatorColor: Color = Color(0xFF000000)
    val indicatorMarginTop: Dp = 70.dp
}
