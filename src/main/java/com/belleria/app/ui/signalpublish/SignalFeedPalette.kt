/*
 * Groups the colours that a feed screen draws with into one immutable value, with two ready-made
 * sets: Dark, built from fixed ARGB literals, and Light, which takes its colours from NcColors. In
 * both sets summaryLabelAccent is the same colour as accent.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import com.belleria.core.ui.theme.NcColors

/** 信圈 Feed 亮/暗双套配色。 */
data class SignalFeedPalette(
    val pageBg: Color,
    val cardBg: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val accent: Color,
    val divider: Color,
    /** 「信号摘要」等小标签的强调色。 */
    val summaryLabelAccent: Color,
) {
    /**
     * Dark and Light are shared instances. Because this is a data class, a variant can be made
     * with copy() rather than by changing either set.
     */
    companion object {
        /** 暗色主题：深蓝底 + 白字，强调色为浅靛蓝。 */
        val Dark = SignalFeedPalette(
            pageBg = Color(0xFF021630),
            cardBg = Color(0xFF0A1929),
            textPrimary = Color.White,
            textSecondary = Color(0xFF8899AA),
            accent = Color(0xFF5D73FF),
            divider = Color(0xFF1A2E44),
            summaryLabelAccent = Color(0xFF5D73FF),
        )

        /** Light theme: uses the [NcColors] message colors. */
        val Light = SignalFeedPalette(
            pageBg = NcColors.visionHostPageBg,
            cardBg = NcColors.messageCardBg,
            textPrimary = NcColors.messageTitle,
            textSecondary = NcColors.messageMeta,
            accent = NcColors.messagePrimary,
            divider = NcColors.messageDivider,
            summaryLabelAccent = NcColors.messagePrimary,
        )
    }
}
