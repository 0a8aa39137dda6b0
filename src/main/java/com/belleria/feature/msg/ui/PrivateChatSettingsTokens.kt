/*
 * Holds fixed colors for the private chat settings screens, mostly literal ARGB values.
 */
package com.belleria.feature.msg.ui

import androidx.compose.ui.graphics.Color

import com.belleria.core.ui.theme.NcColors

internal object PrivateChatSettingsTokens {
    val pageBg = Color(0xFFF7FAFB)
    val cardBg = Color.White
    val rowBg = Color.White
    val cardBorder = Color(0xFFF1F5F9)
    val divider = Color(0xFFF1F5F9)
    val textPrimary = Color(0xFF0F172A)
    val textSecondary = Color(0xFF64748B)
    val textMuted = Color(0xFF94A3B8)
    /**
     * The follow accent is the only token read from NcColors, so it follows changes to the shared
     * palette.
     */
    val followPrimary = NcColors.socialSky600
    val followInactiveBg = Color(0xFFF1F5F9)
    val followInactiveText = Color(0xFF64748B)
}
