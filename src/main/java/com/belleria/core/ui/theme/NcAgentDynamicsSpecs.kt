/*
 * Holds the fixed visual constants for the agent dynamics page: colors, spacing, text sizes,
 * shapes, a background drawable and empty-state strings. Most colors reuse SocialDesignTokens
 * values and the corner shapes come from NcRadius, so changing a token changes this page too. One
 * value is computed from others: the background band height adds several spacing constants, so
 * editing those also resizes the band.
 */
package com.belleria.core.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.R

/**
 * 分身动态页视觉规格。
 */
object NcAgentDynamicsSpecs {
    /**
     * Serves both as a solid color and as the last stop of pageBackgroundBandOverlay, so changing
     * it changes both.
     */
    val pageBottom = Color(0xFFF5F8FD)

    /** 顶部渐变色 */
    val gradientTop = SocialDesignTokens.PAGE_GRADIENT_TOP

    /** 中部过渡色 */
    val gradientMid = SocialDesignTokens.PRIMARY50

    val cardSurface = SocialDesignTokens.WHITE

    val textPrimary = SocialDesignTokens.SLATE900

    val textSecondary = SocialDesignTokens.SLATE500

    val textPlaceholder = SocialDesignTokens.TAB_BAR_LABEL_INACTIVE

    val activityFill = SocialDesignTokens.PRIMARY100

    val activityText = SocialDesignTokens.PRIMARY600

    /**
     * Uses the same token as activityText, so both change together.
     */
    val selectedRing = SocialDesignTokens.PRIMARY600

    /**
     * These three error colors are set directly, not from SocialDesignTokens, so they do not
     * follow token changes.
     */
    val errorBg = Color(0xFFFFF7ED)

    val errorBorder = Color(0xFFFED7AA)

    val errorText = Color(0xFF9A3412)

    val pageHorizontal = 16.dp
    val scrollTop = 12.dp
    val scrollBottom = 32.dp

    val sectionGap = 20.dp

    val cardGap = 12.dp

    val cardPaddingH = 16.dp
    /**
     * Also feeds pageBackgroundBandContentHeight, like chevronHit and monthToWeekdayGap below.
     */
    val calendarPaddingV = 20.dp
    val recordCardPaddingV = 16.dp

    val cardRadius: RoundedCornerShape = NcRadius.round

    val errorBannerRadius: RoundedCornerShape = NcRadius.lg

    val topBarHeight = 44.dp

    val topBarTitleSize = 17.sp

    val backIconSize = 20.dp

    val backHitWidth = 40.dp

    val monthTitleSize = 16.sp

    val weekdaySize = 12.sp

    val dayNumberSize = 15.sp

    val chevronSize = 20.dp

    val chevronHit = 40.dp

    val monthToWeekdayGap = 16.dp
    val weekdayToGridGap = 12.dp

    val gridGap = 8.dp

    val dayCellSize = 36.dp

    val selectedRingWidth = 2.dp
    /**
     * These alphas are opacity factors from 0 to 1, applied to content that is dimmed but still
     * shown.
     */
    val otherMonthAlpha = 0.35f
    val disabledDayAlpha = 0.45f
    val disabledChevronAlpha = 0.35f

    val sectionTitleSize = 16.sp

    val recordDaySize = 28.sp

    val recordMonthSize = 12.sp

    val recordDayColumnWidth = 48.dp

    val recordDayToMonthGap = 2.dp

    val recordContentGap = 12.dp

    val recordHeadlineSize = 14.sp

    val recordHeadlineLineHeight = 20.sp

    val recordSourceSize = 12.sp

    val recordSourceTop = 6.dp

    val emptyHintSize = 14.sp

    /**
     * Resource id from the core ui R class.
     */
    val pageBackgroundRes: Int = R.drawable.agent_dynamics_caipng_bg

    /**
     * Band height is 44 + 12 + 20 + 40 + 16 + 20 + 100 = 252.dp; the overlay stays transparent up
     * to 0.58 of that height and then blends into pageBottom.
     */
    val pageBackgroundBandExtend: Dp = 100.dp

    /** 背景图带高度：顶栏 + 滚动顶部留白 + 日历头部至星期行 + 衔接量 */
    val pageBackgroundBandContentHeight: Dp =
        topBarHeight +
            scrollTop +
            calendarPaddingV +
            chevronHit +
            monthToWeekdayGap +
            20.dp +
            pageBackgroundBandExtend

    /** 竖向线性渐变 stops */
    val pageBackgroundBandOverlay: Brush =
        Brush.verticalGradient(
            0.00f to Color.Transparent,
            0.58f to Color.Transparent,
            0.88f to pageBottom.copy(alpha = 0.85f),
            1.00f to pageBottom,
        )

    /**
     * Compile-time constants, so the strings are copied into each caller when it is compiled.
     */
    const val sectionTitleText = "分身成长记录"

    /** Empty copy */
    const val emptyMonthHint = "该月暂无成长记录"
    const val emptyDayHint = "当日暂无成长记录"
}
