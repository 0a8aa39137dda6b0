/*
 * Holds the colours, dp sizes, sp text sizes and gradient brushes for the publish preview page,
 * all gathered in one singleton object. Sizes come from a design canvas 750 px wide, where each px
 * value is halved to get dp. designDp applies that halving at runtime, and the fixed values are
 * already halved, so a 750 px width becomes 375 dp. The values are read-only and hold no state
 * that changes.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 发布预览页的还原规格。
 *
 * 原画布 750 px 宽;px 值 ÷2 → dp。
 */
object GoPlayPublishPreviewSpecs {

    /** 设计稿画布宽度(px)。 */
    const val DESIGN_CANVAS_WIDTH_PX = 750f

    // ── 调色板 ──────────────────────────────────────────────────────
    val pageBg = Color(0xFFF5F8FD)
    val cardWhite = Color(0xFFFFFFFF)
    val bodyText = Color(0xFF303133)
    val summaryBodyText = Color(0xFF54668A)
    val secondaryText = Color(0xFF8991A2)
    val hintText = Color(0xFF6E788D)
    val mutedText = Color(0xFFAEB3BD)
    val divider = Color(0xFFE4E7ED)
    val buttonBg = Color(0xFFF5F6FA)
    val primary = Color(0xFF535DFF)
    val statusBadgeGreen = Color(0xFF10B981)

    // ── 布局 dp ──────────────────────────────────────────────────────
    val pagePaddingH: Dp = 20.dp
    val cardPadding: Dp = 20.dp
    val cardRadius: Dp = 20.dp
    val smallRadius: Dp = 15.dp
    val pillRadius: Dp = 50.dp

    // ── 联系人头像行 ──────────────────────────────────────────────────
    val contactAvatar: Dp = 28.dp
    /**
     * This reuses mutedText. Object properties are set from top to bottom, so mutedText must stay
     * declared above this line or it would be read before it is set.
     */
    val contactIcon: Color = mutedText
    val contactEmptyIcon: Dp = 16.dp
    val cardSpacing: Dp = 10.dp
    val sheetOverlap: Dp = 20.dp
    val heroHeight: Dp = 248.dp

    // ── 字号 sp ────────────────────────────────────────────────────
    val titleSize = 20.sp
    /**
     * Each line height here equals its font size, so a text line gets no extra leading. For
     * example, 20.sp text sits in a 20.sp line.
     */
    val titleLineHeight = 20.sp
    val statusBadgeSize = 12.sp
    val sectionTitleSize = 16.sp
    val sectionTitleLineHeight = 16.sp
    val bodySize = 14.sp
    val bodyLineHeight = 14.sp
    val subtitleSize = 12.sp
    val subtitleLineHeight = 12.sp
    val secondarySize = 11.sp
    val secondaryLineHeight = 11.sp
    val gradientTagSize = 15.sp
    val cancelPreviewTextSize = 15.sp

    // ── 演出地点卡片 ───────────────────────────────────────────────
    val locationCardPaddingStart: Dp = 37.dp
    val locationCardPaddingEnd: Dp = 20.dp
    val locationCardPaddingBottom: Dp = 25.dp
    val locationCardPaddingTop: Dp = 25.dp
    val mapHeight: Dp = 229.dp
    val mapRadius: Dp = 15.dp

    // ── 座位卡片 ───────────────────────────────────────────────────
    val seatsCardRadius: Dp = 20.dp
    val seatsCardPaddingH: Dp = 20.dp
    val seatsCardPaddingTop: Dp = 20.dp
    val seatsCardPaddingBottom: Dp = 45.dp
    val seatsPlaceholderMarginTop: Dp = 20.dp
    /**
     * The value is half of a 29 px design value, which is why it has a fractional dp.
     */
    val cancelBarPaddingV: Dp = 14.5.dp

    // ── 渐变标签 ───────────────────────────────────────────────────
    val gradientTagColorStart = Color(0xFF395FF2)
    /**
     * This colour sits at the 0.4804 stop of gradientTagBrush, so the purple middle falls just
     * before the halfway point.
     */
    val gradientTagColorMid = Color(0xFF904BFA)
    val gradientTagColorEnd = Color(0xFFF34D91)

    /** 渐变标签文字画刷:自右下向左上。 */
    val gradientTagBrush = androidx.compose.ui.graphics.Brush.linearGradient(
        0.0f to gradientTagColorStart,
        0.4804f to gradientTagColorMid,
        1.0f to gradientTagColorEnd,
        start = androidx.compose.ui.geometry.Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
        end = androidx.compose.ui.geometry.Offset(0f, 0f),
    )

    // ── 渐变标签底色 ───────────────────────────────────────────────
    val gradientTagChipFillBrush = androidx.compose.ui.graphics.Brush.linearGradient(
        0.0f to Color(0xFFFFF5FA),
        1.0f to Color(0xFFF4F8FF),
        start = androidx.compose.ui.geometry.Offset(0f, 0f),
        end = androidx.compose.ui.geometry.Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
    )
    val gradientTagChipBorderWidth: Dp = 1.dp
    val gradientTagChipRadius: Dp = 6.dp
    val gradientTagChipPaddingH: Dp = 8.dp
    val gradientTagChipPaddingV: Dp = 3.dp

    // ── 摘要卡 ─────────────────────────────────────────────────────
    val summaryCardInnerBrush = androidx.compose.ui.graphics.Brush.linearGradient(
        0.0f to Color(0xFFFFF8FC),
        0.48f to Color(0xFFFCFAFF),
        1.0f to Color(0xFFF4F8FF),
        start = androidx.compose.ui.geometry.Offset(0f, 0f),
        end = androidx.compose.ui.geometry.Offset(Float.POSITIVE_INFINITY, 0f),
    )
    val summaryCardBorderWidth: Dp = 1.dp
    val summaryCardPaddingStart: Dp = 14.dp
    val summaryCardPaddingTop: Dp = 15.dp
    val summaryCardPaddingEnd: Dp = 14.dp
    val summaryCardPaddingBottom: Dp = 19.dp

    // ── 退票弹窗选项 ───────────────────────────────────────────────
    val refundItemBg = Color(0xFFFFFFFF)
    val refundItemPaddingH: Dp = 15.dp
    val refundItemPaddingV: Dp = 20.dp
    val refundRadioSize: Dp = 20.dp
    val refundRadioBorder = Color(0xFFE2E8F0)
    val refundSheetTitleSize = 16.sp
    val refundCloseSize: Dp = 12.dp
    val refundItemTitleSize = 15.sp
    val refundItemSubSize = 12.sp

    /**
     * Divides by 2f rather than 2 so odd values keep their half dp. For example, 75 gives 37.5.dp,
     * whereas integer division would give 37.
     */
    fun designDp(px: Int): Dp = (px / 2f).dp
}
