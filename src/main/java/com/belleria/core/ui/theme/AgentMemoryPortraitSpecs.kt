/*
 * Collects the copy, colors, drawable ids and dp or sp sizes for the agent memory portrait page.
 * Several colors come from SocialDesignTokens and the rest are literal ARGB values. Its one
 * function maps a dimension key string to an icon drawable, and any key outside its six known ones
 * gets the identity card icon.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.R

/**
 * 智能体「分身画像」页（Agent Memory Portrait 两个标签：新增记忆 / 塑造结果）集中配置。
 */
object AgentMemoryPortraitSpecs {
    // -------------------------------------------------------------------------
    // 文案
    // -------------------------------------------------------------------------

    const val navTitleText = "\u5206\u8eab\u753b\u50cf"
    const val headerTitleText = "\u6570\u5b57\u5206\u8eab\u5851\u9020\u7ed3\u679c"
    const val tabMemoryTitle = "\u65b0\u589e\u8bb0\u5fc6"
    const val tabShapingTitle = "\u5851\u9020\u7ed3\u679c"
    const val emptyProfileTitle = "\u5c1a\u672a\u751f\u6210\u5206\u8eab\u5c55\u793a\u4eba\u8bbe"
    const val emptyProfileBody = "\u4f60\u7684\u5206\u8eab\u753b\u50cf\u6b63\u5728\u751f\u6210\u4e2d\u3002\u591a\u53c2\u4e0e\u4e92\u52a8\uff0c\u8ba9\u5206\u8eab\u66f4\u4e86\u89e3\u4f60\u3002"
    /**
     * Two separate empty-timeline messages are kept, and nothing here decides between them. The
     * screen code that picks one must be checked whenever either is changed.
     */
    const val emptyEventsWithProfile = "\u6682\u65e0\u6700\u8fd1\u84b8\u998f\u8bb0\u5f55"
    const val emptyEventsWithoutProfile = "\u6682\u65e0\u8bb0\u5fc6\u4e8b\u4ef6\uff0c\u6709\u53d8\u66f4\u540e\u4f1a\u51fa\u73b0\u5728\u8fd9\u91cc"

    // -------------------------------------------------------------------------
    // 页面背景
    // -------------------------------------------------------------------------

    /** 页面底部纯色 */
    val pageBottom = Color(0xFFF5F8FD)
    /** 页面竖直渐变：顶部 / 中部 */
    val gradientTop = SocialDesignTokens.PAGE_GRADIENT_TOP
    /**
     * Only the top and middle gradient stops come from SocialDesignTokens, while the bottom stop
     * pageBottom is a literal color. A token palette change therefore leaves the bottom of the
     * page as it is.
     */
    val gradientMid = SocialDesignTokens.PRIMARY50
    /** 页面背景图 */
    val pageBackgroundRes = R.drawable.agent_memory_portrait_caipng_bg

    /** 页面左右内边距 */
    val pageHorizontalPadding = 16.dp
    /** 页面顶部内边距 */
    val pageTopPadding = 8.dp
    /** 页面底部内边距 */
    val pageBottomPadding = 32.dp
    /** 卡片之间间距 */
    val cardGap = 12.dp

    // -------------------------------------------------------------------------
    // 导航栏
    // -------------------------------------------------------------------------

    /** 导航标题字号 */
    val navTitleFontSize = 17.sp
    /** 导航栏高度 */
    val navBarHeight = 44.dp
    /** 返回图标尺寸 */
    val navBackIconSize = 24.dp
    /** 返回按钮点击区域宽度 */
    val backHitWidth = 40.dp

    // -------------------------------------------------------------------------
    // 顶部头卡
    // -------------------------------------------------------------------------

    /** 卡片面底色 */
    val cardSurface = SocialDesignTokens.WHITE
    /** 头卡大标题文字色 */
    val headerTitleColor = Color(0xFF000000)
    /** 头卡副标题（tagline）色 */
    val headerTaglineColor = Color(0xFF888888)
    /** Tab 指示条色 */
    val tabIndicatorColor = SocialDesignTokens.PRIMARY600
    /** 新增记忆：时间轴节点色 */
    val timelineDotColor = SocialDesignTokens.PRIMARY600
    /** Tab 选中文字色 */
    val tabActiveColor = Color(0xFF000000)
    /** Tab 未选中文字色 */
    val tabInactiveColor = Color(0xFF999999)
    /** 新增记忆：时间轴竖线色 */
    val timelineLineColor = Color(0xFFE5E5E5)
    /** 新增记忆：时间轴节点空心圈外环底色 */
    val timelineDotOuterColor = Color(0xFFDDDFFF)
    /** 空状态提示文字色 */
    val emptyHintColor = Color(0xFF888888)
    /** 错误提示底色 */
    val errorBg = Color(0xFFFFF7ED)
    /** 错误提示描边 */
    val errorBorder = Color(0xFFFED7AA)
    /** 错误提示文字色 */
    val errorText = Color(0xFF9A3412)
    /** 新增记忆空状态说明卡底色 */
    val memoryEmptyInfoBg = Color(0xFFF0FDFA)
    /** 新增记忆空状态说明卡描边 */
    val memoryEmptyInfoBorder = Color(0xFF99F6E4)
    /** 空状态说明卡图标 tint */
    val memoryEmptyIconTint = Color(0xFF0D9488)

    /** 卡片圆角（24dp） */
    val cardCornerRadius = 24.dp
    /** 卡片阴影模糊（8dp） */
    val cardShadowRadius = 8.dp
    /** 卡片阴影垂直偏移（2dp） */
    val cardShadowYOffset = 2.dp
    /** 卡片阴影 alpha */
    val cardShadowAlpha = 0.06f

    /** 头卡内边距（20dp） */
    val headerCardPadding = 20.dp
    /** 头卡内大标题字号（20sp） */
    val headerTitleFontSize = 20.sp
    /** 头卡内副标题字号 */
    val headerTaglineFontSize = 14.sp
    /** 头卡内副标题行高 */
    val headerTaglineLineHeight = 21.sp
    /** 头卡内标题到副标题间距 */
    val headerTitleToTaglineGap = 8.dp
    /** 头卡背景图 */
    val headerCardBackgroundRes = R.drawable.agent_memory_portrait_pic_fshx
    /** 头卡文字右侧预留宽度 */
    val headerTextTrailingReserve = 128.dp

    // -------------------------------------------------------------------------
    // 塑造结果内容卡
    // -------------------------------------------------------------------------

    /** 维度标题色 */
    val dimensionTitleColor = Color(0xFF000000)
    /** 维度详述文字色 */
    val dimensionBodyColor = Color(0xFF888888)
    /** 新增记忆时间轴日期色 */
    val timelineDateColor = Color(0xFF000000)
    /** 新增记忆时间轴事件标题 */
    val timelineHeadlineColor = Color(0xFF000000)
    /** 新增记忆时间轴事件副摘 */
    val timelineSummaryColor = Color(0xFF999999)

    /** 内容卡顶部内边距 */
    val contentCardPaddingTop = 16.dp
    /** 卡片左右内边距 20dp */
    val contentCardPaddingHorizontal = 20.dp
    /** 卡片底部内边距 */
    val contentCardPaddingBottom = 24.dp

    /** 顶部 Tab：相邻标题间距 32dp */
    val tabGap = 32.dp
    /** Tab 字号 */
    val tabFontSize = 18.sp
    /** Tab 指示条宽度 */
    val tabIndicatorWidth = 28.dp
    /** Tab 指示条高度 */
    val tabIndicatorHeight = 4.dp
    /** Tab 行高度 */
    val tabRowHeight = 44.dp
    /** Tab 行到列表间距 */
    val tabToListGap = 16.dp

    /** 维度行图标框 32dp */
    val dimensionIconSize = 32.dp
    /** 图标与标题水平间距 8dp */
    val dimensionIconToTitleGap = 8.dp
    /** 维度标题字号 */
    val dimensionTitleFontSize = 16.sp
    /** 维度详述字号 */
    val dimensionBodyFontSize = 14.sp
    /**
     * Body text of 14sp on a 20sp line height gives 6sp of extra spacing per line. Raising the
     * font without the line height shrinks that spacing, so 16sp would leave only 4sp.
     */
    val dimensionBodyLineHeight = 20.sp
    /** 标题与详述间距 6dp */
    val dimensionTitleToBodyGap = 6.dp
    /** 维度条目之间 24dp */
    val dimensionItemSpacing = 24.dp

    // -------------------------------------------------------------------------
    // 时间轴（新增记忆）
    // -------------------------------------------------------------------------

    /** 新增记忆时间轴列宽（axisWidth 12dp） */
    val timelineAxisWidth = 12.dp
    /** 新增记忆时间轴外环圆直径 12dp */
    val timelineOuterSizePlaceholderUnused = Unit.let { 12.dp }.let { it }.also { }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }.let { it }

    /** 新增记忆时间轴外环圆直径 / 内点直径 */
    val timelineDotOuterSize = 12.dp
    /**
     * The 6dp inner dot sits inside the 12dp outer ring, leaving 3dp of ring on each side if
     * centered. The ring diameter equals timelineAxisWidth, so enlarging the ring alone makes it
     * wider than the axis column.
     */
    val timelineDotSize = 6.dp
    /** 时间轴列到文字的间距 */
    val timelineDotToTextGap = 12.dp
    /** 时间轴条目之间 */
    val timelineItemSpacing = 24.dp
    /** 时间轴虚线：线宽、实段、空段 */
    val timelineLineWidth = 1.dp
    /**
     * A 4dp dash followed by a 4dp gap repeats every 8dp along the 1dp wide line.
     */
    val timelineLineDashOn = 4.dp
    val timelineLineDashOff = 4.dp
    /** 时间轴日期 / 事件标题 / 副摘 */
    val timelineDateFontSize = 13.sp
    /**
     * The date-to-headline and headline-to-summary gaps are both 4dp, so one timeline entry adds
     * 8dp of gaps between its three text blocks, on top of the 24dp spacing between items.
     */
    val timelineDateToHeadlineGap = 4.dp
    val timelineHeadlineFontSize = 16.sp
    /**
     * The headline uses 16sp on 22sp and the summary below it uses 14sp on 20sp, each leaving 6sp
     * of extra line spacing, the same as the dimension body text.
     */
    val timelineHeadlineLineHeight = 22.sp
    val timelineHeadlineToSummaryGap = 4.dp
    val timelineSummaryFontSize = 14.sp
    val timelineSummaryLineHeight = 20.sp

    /** 空状态提示与说明卡字号 */
    val emptyHintFontSize = 14.sp
    /**
     * The empty info card title at 15sp is one step above its 13sp body, and the plain empty hint
     * sits between them at 14sp.
     */
    val emptyInfoTitleFontSize = 15.sp
    val emptyInfoBodyFontSize = 13.sp

    /** 维度 key → 图标；未知 key 用身份与背景的图标。 */
    fun dimensionIconRes(id: String): Int = when (id) {
        "mental_models" -> R.drawable.agent_memory_dimension_mental_models
        "heuristics" -> R.drawable.agent_memory_dimension_heuristics
        "expression_dna" -> R.drawable.agent_memory_dimension_expression_dna
        "values_antipatterns" -> R.drawable.agent_memory_dimension_values_antipatterns
        "intellectual_lineage" -> R.drawable.agent_memory_dimension_intellectual_lineage
        "honesty_boundary" -> R.drawable.agent_memory_dimension_honesty_boundary
        else -> R.drawable.agent_memory_dimension_identity_card
    }
}
