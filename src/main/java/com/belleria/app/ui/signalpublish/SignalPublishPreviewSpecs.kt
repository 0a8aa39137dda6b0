/*
 * Holds the colours, sizes and texts for the signal publish editor shell, plus functions that
 * compute layout heights for the focused editing state. Several colours are read from
 * GoPlayPublishPreviewSpecs, so this page follows that page's palette. focusedBodyEditorHeight
 * builds on the other functions. It takes the scroll viewport height and subtracts the media strip
 * (area margin, thumbnail and padding), the card overhead from focusedBodyEditorContentOverhead,
 * and scrollContentSpacing. The result never falls below bodyEditorFocusedMinHeight.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.app.ui.goplaypublish.GoPlayPublishPreviewSpecs

/**
 * 信号发布页编辑态壳层规格。
 */
object SignalPublishPreviewSpecs {
    /**
     * Changing these shared colours in GoPlayPublishPreviewSpecs also changes this page.
     */
    val pageBg: Color = GoPlayPublishPreviewSpecs.pageBg
    val bodyText: Color = Color.Black
    val chipText: Color = Color(0xFF303133)
    val placeholderText: Color = GoPlayPublishPreviewSpecs.secondaryText
    val divider: Color = GoPlayPublishPreviewSpecs.divider
    val primary: Color = GoPlayPublishPreviewSpecs.primary
    /** 关联芯片底色，与页面底同色。 */
    val chipBg: Color = pageBg
    /** 媒体栏「+」补位底色。 */
    val addTileBg: Color = Color(0xFFF1F5F9)
    val addIconTint: Color = Color(0xFF94A3B8)
    /** 视频缩略图占位底色。 */
    val videoThumbBg: Color = Color(0xFF4A60B2)

    val pagePaddingH: Dp = 15.dp
    val topBarPaddingV: Dp = 12.dp
    val titleSize: TextUnit = 16.sp
    val titleLineHeight: TextUnit = 16.sp

    val composeCardRadius: Dp = 15.dp
    val composeCardBorder: Dp = 1.dp
    val composeCardPaddingStart: Dp = 20.dp
    val composeCardPaddingTop: Dp = 20.dp
    val composeCardPaddingEnd: Dp = 34.dp
    val composeCardPaddingBottom: Dp = 20.dp
    val composeCardMarginTop: Dp = 9.dp

    val aiTagSize: TextUnit = 15.sp
    val aiTagLineHeight: TextUnit = 15.sp

    val titleEditorSize: TextUnit = 20.sp

    val titleEditorMinHeight: Dp = 28.dp
    val titleToBodySpacing: Dp = 12.dp
    /** 标题分隔线高度。 */
    val titleEditorDividerHeight: Dp = 1.dp
    /** 标题编辑区总占高：最小高度 + 分隔线 + 与正文间距。 */
    val titleEditorOverhead: Dp =
        titleEditorMinHeight + titleEditorDividerHeight + titleToBodySpacing

    val bodySize: TextUnit = 15.sp
    val bodyLineHeight: TextUnit = 15.sp
    /** 未聚焦正文高度上限，约 [BODY_EDITOR_DEFAULT_VISIBLE_LINES] 行。 */
    val bodyEditorDefaultMaxHeight: Dp = 136.dp
    /** 正文最小高度，约单行可输入。 */
    val bodyEditorDefaultMinHeight: Dp = 40.dp
    /** 聚焦编辑时正文最小高度。 */
    val bodyEditorFocusedMinHeight: Dp = 120.dp

    /** 正文输入容器纵向内边距（dp）。 */
    const val BODY_EDITOR_VERTICAL_PADDING_DP = 16

    /** 正文行高（dp）。 */
    const val BODY_EDITOR_LINE_HEIGHT_DP = 24

    /** 未聚焦时默认可见行数。 */
    const val BODY_EDITOR_DEFAULT_VISIBLE_LINES = 5

    const val BODY_EDITOR_PLACEHOLDER = "说点什么或提个问题"

    const val TITLE_EDITOR_PLACEHOLDER = "输入标题"

    /** 装饰性 AI 文案。 */
    const val AI_GRADIENT_TAG = "{ 分身帮你写好了描述 }"

    val focusedTopBarHeight: Dp = 64.dp
    val focusedKeyboardToolbarHeight: Dp = 48.dp
    val focusedMediaStripVerticalPadding: Dp = 12.dp
    val focusedAiTagHeight: Dp = 15.dp
    val focusedComposeCardPaddingTop: Dp = 8.dp
    val focusedScrollBottomPadding: Dp = 0.dp
    val scrollContentSpacing: Dp = 12.dp

    /** 聚焦态媒体栏高度：缩略图边长 + 纵向留白。 */
    @Stable
    fun focusedMediaStripHeight(thumbSize: Dp): Dp =
        thumbSize + focusedMediaStripVerticalPadding

    /**
     * Picks the focused or unfocused top padding, then adds the bottom padding, the title
     * overhead, the optional AI tag height plus bodyMarginTop, and the card's top margin. With no
     * tag this is 8 + 20 + 41 + 9 = 78dp when focused and 20 + 20 + 41 + 9 = 90dp when unfocused.
     */
    @Stable
    fun focusedComposeCardOverhead(hasAiTag: Boolean, isFocused: Boolean): Dp {
        val top = if (isFocused) focusedComposeCardPaddingTop else composeCardPaddingTop
        var overhead = top + composeCardPaddingBottom + titleEditorOverhead
        if (hasAiTag) {
            // bodyMarginTop is declared further down, but it is read only when the function runs,
            // after the object is initialised.
            overhead += focusedAiTagHeight + bodyMarginTop
        }
        return overhead + composeCardMarginTop
    }

    /**
     * Always uses the focused top padding and leaves out composeCardMarginTop. This gives 8 + 20 +
     * 41 = 69dp without the AI tag and 69 + 15 + 25 = 109dp with it.
     */
    @Stable
    fun focusedBodyEditorContentOverhead(hasAiTag: Boolean): Dp {
        val cardPadding = focusedComposeCardPaddingTop + composeCardPaddingBottom
        var overhead = cardPadding + titleEditorOverhead
        if (hasAiTag) {
            overhead += focusedAiTagHeight + bodyMarginTop
        }
        return overhead
    }

    /**
     * 聚焦编辑正文可用高度：滚动可视区减去媒体栏、卡片开销与内容间距，
     * 不低于 [bodyEditorFocusedMinHeight]。
     */
    @Stable
    fun focusedBodyEditorHeight(
        scrollViewportHeight: Dp,
        thumbSize: Dp,
        hasAiTag: Boolean,
    ): Dp {
        // Using the focused thumbnail (67.2dp), the media strip is 9 + 67.2 + 12 = 88.2dp. A 400dp
        // viewport with no AI tag then leaves 400 − 88.2 − 69 − 12 = 230.8dp. A 250dp viewport
        // would give 80.8dp, which is raised to 120dp.
        val mediaStrip = mediaAreaMarginTop + focusedMediaStripHeight(thumbSize)
        val contentOverhead = focusedBodyEditorContentOverhead(hasAiTag)
        return (scrollViewportHeight - mediaStrip - contentOverhead - scrollContentSpacing)
            .coerceAtLeast(bodyEditorFocusedMinHeight)
    }
    val mediaThumbSize: Dp = 50.dp
    val mediaThumbSizeUnfocused: Dp = 96.dp
    /**
     * 96dp × 0.7 = 67.2dp.
     */
    val mediaThumbSizeFocused: Dp = mediaThumbSizeUnfocused * 0.7f
    val mediaThumbRadius: Dp = 10.dp
    val mediaRowGap: Dp = 10.dp
    val mediaMarginTop: Dp = 20.dp
    val mediaAreaMarginTop: Dp = 9.dp

    val addIconSize: Dp = 28.dp
    val addTileBorderWidth: Dp = 1.dp

    val bodyMarginTop: Dp = 25.dp
    val chipMarginTop: Dp = 16.dp
    val chipWidth: Dp = 69.dp
    val chipHeight: Dp = 30.dp
    /**
     * A 50dp radius is more than half of the 30dp chip height.
     */
    val chipRadius: Dp = 50.dp
    val chipPaddingH: Dp = 17.dp
    val chipPaddingV: Dp = 9.dp
    val chipFontSize: TextUnit = 12.sp
    val chipPrimaryFontSize: TextUnit = 13.sp
    val chipGap: Dp = 10.dp

    val settingsCardRadius: Dp = 10.dp
    val settingsCardPaddingH: Dp = 20.dp
    val settingsCardPaddingV: Dp = 20.dp
    val settingsCardMarginTop: Dp = 14.dp
    val settingsRowLabelSize: TextUnit = 15.sp
    val settingsRowValueSize: TextUnit = 14.sp
    val settingsRowLabelValueGap: Dp = 12.dp
    val settingsRowDividerMarginTop: Dp = 20.dp
    val settingsChevronW: Dp = 6.dp
    val settingsChevronH: Dp = 10.dp

    val publishBarPaddingH: Dp = 15.dp
    val publishBarPaddingTop: Dp = 10.dp
    val publishBarPaddingBottom: Dp = 10.dp
    /**
     * Uses the same 50dp corner radius as the chips.
     */
    val publishButtonRadius: Dp = 50.dp
    val publishButtonPaddingV: Dp = 15.dp
    val publishButtonTextSize: TextUnit = 15.sp
}
