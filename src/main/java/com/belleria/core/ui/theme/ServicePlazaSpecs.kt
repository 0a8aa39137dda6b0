/*
 * Holds the copy, colors, drawable references and Compose sizes for a service plaza screen. The
 * screen has a nav bar, a header card with a title and tagline, and a content card holding a
 * four-column grid of service entries. The grid includes a shopping entry opened through a deep
 * link and an order entry drawn from an SVG asset. Every value is fixed. The only outside
 * references are the module's R drawables and SocialDesignTokens.WHITE.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.R

/**
 * 服务广场原生壳层规格。
 *
 * 统一管理背景/间距/字号/图标等。
 */
@Suppress("MagicNumber")
object ServicePlazaSpecs {
    // region Copy
    const val navTitleText = "服务广场"
    /**
     * Has the same text as navTitleText but is its own constant, so editing one leaves the other
     * unchanged.
     */
    const val headerTitleText = "服务广场"
    const val headerTaglineText = "这里会持续接入更多实用服务，你可以开始实用"
    const val sectionTitleText = "当前可用服务"
    /**
     * Holds the first three characters of sectionTitleText, stored as a separate string.
     */
    const val sectionTitleIndicatorText = "当前可"

    // endregion

    // region Colors

    val pageBackgroundRes: Int = R.drawable.agent_memory_portrait_caipng_bg

    val pageBottom: Color = Color(0xFFF5F8FD)
    val cardSurface: Color = SocialDesignTokens.WHITE
    val headerTitleColor: Color = Color(0xFF000000)
    val headerTaglineColor: Color = Color(0xFF888888)
    val entryTitleColor: Color = Color(0xFF0F172A)
    val entrySubtitleColor: Color = Color(0xFF8A91A1)

    // endregion

    // region Layout

    val pageHorizontalPadding: Dp = 16.dp
    val pageTopPadding: Dp = 20.dp
    val pageBottomPadding: Dp = 32.dp
    val cardGap: Dp = 12.dp
    val cardCornerRadius: Dp = 24.dp
    val cardShadowRadius: Dp = 8.dp
    val cardShadowYOffset: Dp = 2.dp
    val cardShadowAlpha: Float = 0.06f
    val headerCardPadding: Dp = 20.dp
    /** 话术卡顶内边距 */
    val headerCardPaddingTop: Dp = 30.dp

    val headerTitleFontSize: TextUnit = 20.sp
    val headerTaglineFontSize: TextUnit = 14.sp
    val headerTaglineLineHeight: TextUnit = 21.sp
    val headerTitleToTaglineGap: Dp = 20.dp
    val headerCardBackgroundRes: Int = R.drawable.service_plaza_pic_fsgc
    /** 标题/说明文本区尾部预留宽度。 */
    val headerTextTrailingReserve: Dp = 128.dp

    val navTitleFontSize: TextUnit = 17.sp
    val navBarHeight: Dp = 44.dp
    /** 返回按钮点击区宽度 */
    val backHitWidth: Dp = 40.dp

    // endregion

    // region Service grid

    const val serviceGridColumnCount: Int = 4

    val contentCardPaddingTop: Dp = 12.dp
    val contentCardPaddingHorizontal: Dp = 16.dp
    val contentCardPaddingBottom: Dp = 24.dp

    val sectionTitleRowHeight: Dp = 26.dp
    val sectionTitleToGridGap: Dp = 8.dp

    val serviceGridRowGap: Dp = 12.dp
    /**
     * With the four-column count, each grid row has three of these gaps, 24 dp in total.
     */
    val serviceGridColumnGap: Dp = 8.dp
    val serviceEntryCardHeight: Dp = 186.dp
    val serviceEntryCardCornerRadius: Dp = 18.dp

    val mallIconSize: Dp = 40.dp
    val mallIconToTitleGap: Dp = 8.dp
    val mallTitleToSubtitleGap: Dp = 4.dp
    val flatEntryTitleFontSize: TextUnit = 14.sp
    val flatEntryTitleLineHeight: TextUnit = 20.sp
    val flatEntrySubtitleFontSize: TextUnit = 12.sp
    val flatEntrySubtitleLineHeight: TextUnit = 17.sp

    /**
     * Custom belleria scheme link whose routeId query value names the route.
     */
    const val mallEntryDeepLink: String = "belleria://route/open?routeId=explore.shopping.home"
    const val mallEntryTitle: String = "商城"
    const val mallEntrySubtitle: String = "精选好物"
    /**
     * Zero horizontal padding lets the entry content span the full card width, with only the top
     * and bottom inset by 8 dp.
     */
    val mallEntryPaddingHorizontal: Dp = 0.dp
    val mallEntryPaddingTop: Dp = 8.dp
    val mallEntryPaddingBottom: Dp = 8.dp

    /**
     * Opaque fill for the round icon background behind the 22 dp glyph.
     */
    val flatEntryIconCircleColor: Color = Color(0xFF6860FC)
    val flatEntryIconGlyphSize: Dp = 22.dp

    /**
     * A string path, not an R id like the drawable references above.
     */
    const val orderManageIconAsset: String = "static/service/order-manager.svg"
    const val orderManageEntryTitle: String = "订单管理"
    const val orderManageEntrySubtitle: String = "购物订单"
    // endregion
}
