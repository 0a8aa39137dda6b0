/*
 * Central table of fixed sizes, colors and brushes for the publish edit screen, all in dp or sp
 * and read as constants by the UI. Many entries simply point at GoPlayPublishPreviewSpecs, so the
 * edit and preview screens share one source for colors, card spacing, gradient tags and
 * summary-card styling. Only the values defined with literal numbers here belong to the edit
 * screen alone. The values are fixed once the object initializes, and a few entries are derived
 * from entries declared above them.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 编辑页 UI 规格尺寸，单位 dp/sp。
 */
object GoPlayPublishEditSpecs {

    // ── 页面底色 / 卡片底色 ───────────────────────────────────────────────
    val pageBg: Color = GoPlayPublishPreviewSpecs.pageBg
    /**
     * Because these are aliases, changing the matching preview value restyles both screens.
     * Replacing one with a literal here makes the two screens differ.
     */
    val bodyText: Color = GoPlayPublishPreviewSpecs.bodyText
    val secondaryText: Color = GoPlayPublishPreviewSpecs.secondaryText
    val hintText: Color = GoPlayPublishPreviewSpecs.hintText
    val mutedText: Color = GoPlayPublishPreviewSpecs.mutedText
    val divider: Color = GoPlayPublishPreviewSpecs.divider
    val buttonBg: Color = GoPlayPublishPreviewSpecs.buttonBg
    val primary: Color = GoPlayPublishPreviewSpecs.primary

    // ── 页面层级 ──────────────────────────────────────────────────────────
    val cardWhite: Color = GoPlayPublishPreviewSpecs.cardWhite
    val pagePaddingH: Dp = GoPlayPublishPreviewSpecs.pagePaddingH
    val cardSpacing: Dp = GoPlayPublishPreviewSpecs.cardSpacing

    // ── 顶部导航栏 ────────────────────────────────────────────────────────
    val topBarPaddingH: Dp = 15.dp
    /**
     * Top bar padding is set here rather than aliased, so it can differ from the preview screen.
     */
    val topBarPaddingV: Dp = 14.dp
    val navTitleSize: TextUnit = 16.sp
    val navActionSize: TextUnit = 14.sp

    // ── 主卡片 ────────────────────────────────────────────────────────────
    val mainCardOuterRadius: Dp = 15.dp
    val mainCardMarginTop: Dp = 10.dp
    val mainCardBorder: Dp = 1.dp

    // ── Hero 主图 ─────────────────────────────────────────────────────────
    val heroSquareSize: Dp = 347.dp
    val coverBlue: Color = Color(0xFF4A60B2)
    /**
     * The leading 0x8C alpha byte makes this fill about 55% opaque, so the hero image shows
     * through behind the remove button.
     */
    val mediaRemoveButtonBg: Color = Color(0x8C475569)
    val mediaRemoveButtonSize: Dp = 20.dp
    /**
     * An 11dp icon centred in the 20dp button leaves 4.5dp on each side.
     */
    val mediaRemoveIconSize: Dp = 11.dp

    // ── 封面缩略行 ────────────────────────────────────────────────────────
    val coverTileRadius: Dp = 10.dp
    val coverTileHeight: Dp = 96.dp
    /** 删除按钮向右下出血，需为布局额外预留的右下溢出空间（dp）。 */
    val coverDeleteButtonBleed: Dp = 6.dp
    /** 封面行布局占用高度 = 方块高度 + 删除按钮出血。 */
    val coverRowLayoutHeight: Dp = coverTileHeight + coverDeleteButtonBleed
    /**
     * Read as width over height, 89/96 is about 0.927. At the 96dp tile height this gives an 89dp
     * wide tile.
     */
    val coverTileAspectRatio: Float = 89f / 96f

    // ── 「添加」平铺方块 ──────────────────────────────────────────────────
    val addTileRadius: Dp = 10.dp
    /**
     * This reuses pageBg, which must stay declared earlier in the object so it is already
     * initialized when this line runs.
     */
    val addTileBg: Color = pageBg

    // ── 封面胶囊徽章 ──────────────────────────────────────────────────────
    val coverBadgeSize: TextUnit = 12.sp
    val coverBadgePaddingH: Dp = 13.dp
    val coverBadgePaddingV: Dp = 6.dp

    // ── 渐变装饰 ──────────────────────────────────────────────────────────
    val gradientTagColorStart: Color = GoPlayPublishPreviewSpecs.gradientTagColorStart
    val gradientTagColorMid: Color = GoPlayPublishPreviewSpecs.gradientTagColorMid
    val gradientTagColorEnd: Color = GoPlayPublishPreviewSpecs.gradientTagColorEnd
    val gradientTagBrush: Brush = GoPlayPublishPreviewSpecs.gradientTagBrush
    val gradientTagChipFillBrush: Brush = GoPlayPublishPreviewSpecs.gradientTagChipFillBrush
    val gradientTagChipBorderWidth: Dp = GoPlayPublishPreviewSpecs.gradientTagChipBorderWidth
    val gradientTagChipRadius: Dp = GoPlayPublishPreviewSpecs.gradientTagChipRadius
    val gradientTagChipPaddingH: Dp = GoPlayPublishPreviewSpecs.gradientTagChipPaddingH
    val gradientTagChipPaddingV: Dp = GoPlayPublishPreviewSpecs.gradientTagChipPaddingV

    // ── 摘要卡 ────────────────────────────────────────────────────────────
    val summaryCardInnerBrush: Brush = GoPlayPublishPreviewSpecs.summaryCardInnerBrush
    val smallRadius: Dp = GoPlayPublishPreviewSpecs.smallRadius
    val summaryBodyText: Color = GoPlayPublishPreviewSpecs.summaryBodyText
    val summaryCardBorderWidth: Dp = GoPlayPublishPreviewSpecs.summaryCardBorderWidth
    val summaryCardPaddingStart: Dp = GoPlayPublishPreviewSpecs.summaryCardPaddingStart
    val summaryCardPaddingTop: Dp = GoPlayPublishPreviewSpecs.summaryCardPaddingTop
    val summaryCardPaddingEnd: Dp = GoPlayPublishPreviewSpecs.summaryCardPaddingEnd
    val summaryCardPaddingBottom: Dp = GoPlayPublishPreviewSpecs.summaryCardPaddingBottom
    val gradientTagSize: TextUnit = GoPlayPublishPreviewSpecs.gradientTagSize
    /**
     * The top margin and vertical padding are edit-screen values layered on top of the shared
     * summary-card styling above.
     */
    val summaryCardMarginTop: Dp = 20.dp
    val summaryCardPaddingV: Dp = 20.dp

    // ── 摘要字段块（标题/正文/可空提示）──────────────────────────────────
    val fieldTitleSize: TextUnit = 17.sp
    /**
     * The line height equals the font size, so multi-line titles get no extra leading. The same
     * holds for the body and row text below.
     */
    val fieldTitleLineHeight: TextUnit = 17.sp
    val fieldBodySize: TextUnit = 15.sp
    val fieldBodyLineHeight: TextUnit = 15.sp
    val fieldBlockSpacing: Dp = 25.dp

    // ── 列表子卡片 ────────────────────────────────────────────────────────
    val listCardRadius: Dp = 10.dp
    val listCardPadding: Dp = 20.dp
    val listRowSpacing: Dp = 20.dp

    // ── 宣传素材摘要（缩略 + 添加框）─────────────────────────────────────
    val promoThumbSize: Dp = 96.dp
    val promoAddIconSize: Dp = 18.dp
    val promoThumbGap: Dp = 8.dp
    val promoThumbRadius: Dp = 10.dp
    /**
     * This is a separate opaque fill from addTileBg, so promo add tiles can look different from
     * cover add tiles.
     */
    val promoAddTileBg: Color = Color(0xFFF1F5F9)

    // ── 列表行（标签行）────────────────────────────────────────────────────
    val rowLabelSize: TextUnit = 15.sp
    val rowLabelLineHeight: TextUnit = 15.sp
    val rowValueSize: TextUnit = 14.sp
    val rowValueLineHeight: TextUnit = 14.sp
    /**
     * These sizes set the 6×10dp box that the row chevron is drawn into.
     */
    val chevronW: Dp = 6.dp
    val chevronH: Dp = 10.dp

    // ── 底部操作按钮 ──────────────────────────────────────────────────────
    val bottomBarPaddingH: Dp = 15.dp
    val bottomBarPaddingTop: Dp = 9.dp
    val bottomBarPaddingBottom: Dp = 14.dp
    val bottomButtonTextSize: TextUnit = 15.sp
    /**
     * A 50dp corner gives fully round ends on any button up to 100dp tall, which produces the pill
     * shape.
     */
    val bottomPillRadius: Dp = 50.dp
    val bottomButtonSpacing: Dp = 10.dp
}
