/*
 * Color palette and text styles for the life preview. Every text style copies one private base, so
 * all share sans-serif type, zero default tracking, no font padding and centred line height. Each
 * style then overrides only its color, size, line height, weight or spacing.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

internal object LifePreviewStyle {
    val DialSurface = Color(0xFFF6F7FB)
    /**
     * The only translucent surface: kept at 62% alpha so the background shows through.
     */
    val MetricSurface = Color(0xFFF6F8FC).copy(alpha = 0.62f)
    val ComingSurface = Color(0xFFEAE8F8)
    val Plum = Color(0xFF64548E)
    val Coral = Color(0xFFF0C8C4)
    val Cream = Color(0xFFF4E8C6)
    val Mint = Color(0xFFC7E4D5)
    val Tick = Color(0xFFD3D4E1)
    val Moon = Color(0xFF6B568C)
    val Chevron = Color(0xFF77718A)
    val MetricDivider = Color(0xFFE1E2EC)

    /**
     * Base leaves color and size unspecified, so each style below must set both or it inherits
     * them from the surrounding text.
     */
    private val Base = TextStyle(
        color = Color.Unspecified,
        fontSize = TextUnit.Unspecified,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = 0.sp,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
        lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.None
        )
    )

    /**
     * Line height equals the font size, so the large energy number gets no extra leading.
     */
    val EnergyValue = Base.copy(
        color = Color(0xFF5A576B),
        fontSize = 64.sp,
        lineHeight = 64.sp
    )

    val EnergyLabel = Base.copy(
        color = Color(0xFF5A576B),
        fontSize = 12.sp,
        lineHeight = 20.sp
    )

    val MetricLabel = Base.copy(
        color = Color(0xFF646077),
        fontSize = 12.sp,
        lineHeight = 18.sp
    )

    /**
     * Uses Plum from this object's palette, as ComingSoon does.
     */
    val MetricValue = Base.copy(
        color = Plum,
        fontSize = 30.sp,
        lineHeight = 34.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = (-0.45).sp
    )

    val Heading = Base.copy(
        color = Color(0xFF24243D),
        fontSize = 24.sp,
        lineHeight = 34.8.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = (-0.6).sp
    )

    val Body = Base.copy(
        color = Color(0xFF606078),
        fontSize = 13.sp,
        lineHeight = 24.05.sp
    )

    val Note = Base.copy(
        color = Color(0xFF6C6680),
        fontSize = 11.sp,
        lineHeight = 18.sp
    )

    /**
     * Positive tracking of 1.92 / 16 = 0.12 em spreads this label, unlike the negative tracking on
     * MetricValue and Heading.
     */
    val ComingSoon = Base.copy(
        color = Plum,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 1.92.sp
    )
}
