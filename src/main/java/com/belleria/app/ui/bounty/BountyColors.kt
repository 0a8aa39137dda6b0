/*
 * Gathers the bounty palette as Compose Color constants in one object, so every screen reads the
 * same values by name.
 */
package com.belleria.app.ui.bounty

import androidx.compose.ui.graphics.Color

object BountyColors {
    val darkBg = Color(0xFF0A0A0F)
    val darkBgGradientStart = Color(0xFF1C1508)
    val cardBg = Color(0xFF14141A)
    val brandGold = Color(0xFFF59E0B)
    val brandGoldDark = Color(0xFFD97706)
    val amountCardStart = Color(0xFF1E170A)
    val amountCardEnd = Color(0xFF14141A)
    val textMuted = Color(0xFF9CA3AF)
    /**
     * Each value is 0xAARRGGBB, so the leading byte below FF makes this, whiteAlpha5 and
     * borderGold translucent over what lies beneath.
     */
    val whiteAlpha10 = Color(0x1AFFFFFF)
    val whiteAlpha5 = Color(0x0DFFFFFF)
    val amber50 = Color(0xFFFFFBEB)
    val amber200 = Color(0xFFFDE68A)
    val borderGold = Color(0x33F59E0B)
}
