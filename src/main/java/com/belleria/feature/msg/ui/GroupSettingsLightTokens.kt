/*
 * Fixed light colours for the group settings screens, kept as vals on one object. All but teal600
 * are literal Color values; teal600 follows NcColors.socialSky600.
 */
package com.belleria.feature.msg.ui

import androidx.compose.ui.graphics.Color
import com.belleria.core.ui.theme.NcColors

/** Light surfaces for group settings (independent of app dark theme). */
internal object GroupSettingsLightTokens {
    val pageBg = Color(0xFFF7FAFB)
    val cardBg = Color.White
    val cardBorder = Color(0xFFF1F5F9)
    val rowBg = Color.White
    /**
     * This has the same value as cardBorder, but it is a separate val, so editing one leaves the
     * other unchanged.
     */
    val divider = Color(0xFFF1F5F9)
    val textPrimary = Color(0xFF0F172A)
    val textSecondary = Color(0xFF64748B)
    val textMuted = Color(0xFF94A3B8)
    val valueText = Color(0xFF475569)
    val teal600 = NcColors.socialSky600
    val sheetBg = Color.White
    val textFieldBg = Color(0xFFF1F5F9)
    val removeMemberRowBg = Color(0xFFF8FAFC)
    val iconChipBg = Color(0xFFF1F5F9)
    val closeIcon = Color(0xFF64748B)
}
