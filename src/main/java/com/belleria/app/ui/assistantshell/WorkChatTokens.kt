/*
 * Holds the fixed colors and sizes of the task chat page, plus one function that turns a directory
 * list's item count into its height from the row-height, spacing and visible-row tokens.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.theme.SocialDesignTokens

import kotlin.ranges.coerceIn

/**
 * 任务会话页本地 token。
 */
object WorkChatTokens {
    /** 目录选择器内部最多同时显示的行数。 */
    const val directoryPickerVisibleRowCount = 6
    val pageBg = Color(0xFFF3F4F8)
    val gradientTop = Color(0xFFFAF8FF)
    val gradientMid = Color(0xFFECE8FA)
    val textPrimary = Color(0xFF111827)
    val textBody = Color(0xFF374151)
    val textMuted = Color(0xFF6B7280)
    val textHint = Color(0xFF9CA3AF)
    val chipBg = Color(0xFFF3F4F6)
    /**
     * Translucent white at 90% opacity; the two scrims below are black at 18% and 24%.
     */
    val chromeFill = Color.White.copy(alpha = 0.90f)
    val overlayScrim = Color.Black.copy(alpha = 0.18f)
    val historyScrim = Color.Black.copy(alpha = 0.24f)
    val connectingBar = Color(0xFFFFF4D6)
    val connectingDot = SocialDesignTokens.BRAND_YELLOW
    val successDot = Color(0xFF22C55E)
    val successBg = Color(0xFFDCFCE7)
    val successText = Color(0xFF15803D)
    val unavailableDot = Color(0xFFD1D5DB)
    val errorDot = Color(0xFFDC2626)
    val userBubbleStart = Color(0xFF6366F1)
    val assistantAvatarBg = Color(0xFFEEF2FF)
    val shadow = Color(0x0D0F172A)
    val cardShadow = Color(0x140F172A)
    val modelPalette = listOf(
        Color(0xFF8B5CF6),
        Color(0xFF22C55E),
        Color(0xFF2563EB),
        Color(0xFFF59E0B),
        Color(0xFFEC4899),
    )

    val actionSize: Dp = 36.dp
    val actionIcon: Dp = 18.dp
    val headerCircle: Dp = 36.dp

    val inputRadius: Dp = 20.dp
    val pickerRadius: Dp = 18.dp
    /** 目录列表行高。 */
    val directoryPickerRowHeight: Dp = 56.dp
    /**
     * Gap between adjacent rows, counted one fewer time than the rows in
     * directoryPickerListHeight.
     */
    val directoryPickerRowSpacing: Dp = 8.dp

    /** 历史侧面板颜色。 */
    val historySearchBg = Color(0xFFF9FAFB)
    val historySearchBorder = Color(0xFFE5E7EB)
    val historyFilterBg = Color(0xFFF3F4F6)
    val historyAgentHeaderBg = Color(0xFFF3F4F6)
    val historyDivider = Color(0xFFF3F4F6)
    val historyOnline = Color(0xFF22C55E)
    val historyOffline = Color(0xFFD1D5DB)
    val historyWorkstationLabel = Color(0xFF374151)

    /**
     * 目录列表高度随真实项数收缩，超过 [directoryPickerVisibleRowCount] 后封顶。
     */
    fun directoryPickerListHeight(itemCount: Int): Dp {
        // Clamps negative counts up to zero and caps large ones at six rows.
        val visibleRows = itemCount.coerceIn(0, directoryPickerVisibleRowCount)
        // An empty list gets no height, which also keeps the spacing term below from being
        // multiplied by minus one.
        if (visibleRows == 0) return 0.dp
        // Gaps sit only between rows: 3 items give 3×56 + 2×8 = 184dp, while 10 items cap at 6×56
        // + 5×8 = 376dp.
        return directoryPickerRowHeight * visibleRows +
            directoryPickerRowSpacing * (visibleRows - 1)
    }
}
