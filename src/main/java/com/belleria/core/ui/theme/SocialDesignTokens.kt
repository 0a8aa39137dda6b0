/*
 * Defines the app's fixed palette as opaque Compose colours in brand, primary, sky, slate, tab-bar
 * and accent groups, and a nested Button group that maps those entries onto primary, secondary,
 * ghost and glass button roles; every value is read-only and set once.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 品牌、primary、sky、slate 色板。
 */
 object SocialDesignTokens {
    val BRAND_BLUE = Color(0xFFE8F1FF)
    val BRAND_PURPLE = Color(0xFFF3E8FF)
    val BRAND_ACCENT = Color(0xFF3B82F6)
    val BRAND_ACCENT_DARK = Color(0xFF1D4ED8)
    val BRAND_PINK = Color(0xFFEC4899)
    val BRAND_YELLOW = Color(0xFFF59E0B)

    /**
     * PRIMARY50 and SKY50, and PRIMARY600 and SKY600, hold equal values but are separate entries,
     * so editing one scale leaves the other unchanged.
     */
    val PRIMARY50 = Color(0xFFF0F3FF)
    val PRIMARY100 = Color(0xFFE8EBFF)
    val PRIMARY600 = Color(0xFF535DFF)
    val PRIMARY700 = Color(0xFF4A56E2)

    val PAGE_GRADIENT_TOP = Color(0xFFE6E9FE)

    /** Lumi 描边渐变的起止色。 */
    val LUMI_GRADIENT_START = Color(0xFF5C9DFF)
    val LUMI_GRADIENT_END = Color(0xFF8A63FF)

    /** 语音浮层取消区示意色。 */
    val VOICE_GLOW_CANCEL = Color(0xFFFF8E8E)

    val TAB_BAR_INACTIVE = Color(0xFFC0C4CC)
    val TAB_BAR_DIVIDER = Color(0xFFF1F5F9)
    val TAB_BAR_LABEL_INACTIVE = Color(0xFF94A3B8)

    val SKY50 = Color(0xFFF0F3FF)
    val SKY100 = Color(0xFFDDF5FF)
    val SKY500 = Color(0xFF72D8FF)
    val SKY600 = Color(0xFF535DFF)
    val SKY700 = Color(0xFF2598C7)

    val SLATE50 = Color(0xFFF8FAFC)
    val SLATE500 = Color(0xFF64748B)
    val SLATE900 = Color(0xFF0F172A)

    val WHITE = Color(0xFFFFFFFF)

    /** 按钮配色与形状。 */
    object Button {
        const val SHAPE = "pill"

        val primaryBackground = PRIMARY600
        val primaryForeground = WHITE
        val primaryHoverBackground = PRIMARY700
        // CSS box-shadow text rather than a Compose value; rgb(83 93 255) is PRIMARY600, at 0.28
        // and 0.16 alpha.
        val primaryShadowCss =
            "0 10px 15px -3px rgb(83 93 255 / 0.28), 0 4px 6px -4px rgb(83 93 255 / 0.16)"

        val secondaryBackground = PRIMARY50
        val secondaryForeground = PRIMARY600
        val secondaryHoverBackground = PRIMARY100

        val ghostForeground = SLATE500
        val ghostHoverBackground = SLATE50
        val ghostHoverForeground = SLATE900

        val glassForeground = SLATE900
    }
}
