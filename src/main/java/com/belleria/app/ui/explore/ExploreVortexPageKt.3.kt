package com.belleria.app.ui.explore

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max

/**
 * Every size here is multiplied by scale. At scale 1 the icon is 14dp, the label is 8.5sp and the
 * horizontal padding is 5.5dp/7dp.
 */
@Composable
private fun ExploreCardTagPill(
    model: ExploreCardModel,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    // Dark cards get a fainter border than light ones.
    val borderColor = if (model.dark) {
        Color.White.copy(alpha = 0.12f)
    } else {
        Color.White.copy(alpha = 0.45f)
    }
    // The 999.dp radius is larger than the pill's half height, so the ends stay fully round at any
    // scale.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Brush.horizontalGradient(listOf(model.tagStart, model.tagEnd)))
            .border(
                width = max(0.8f, scale).dp,
                color = borderColor,
                shape = RoundedCornerShape(999.dp),
            )
            .padding(
                start = (5.5f * scale).dp,
                top = (0.75f * scale).dp,
                end = (7f * scale).dp,
                bottom = (0.75f * scale).dp,
            ),
        horizontalArrangement = Arrangement.spacedBy((4f * scale).dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ExploreCardTagToneIcon(
            tone = model.tagTone(),
            start = model.tagStart,
            end = model.tagEnd,
            iconSize = (14f * scale).dp,
        )
        // Turning off font padding keeps the label's line height tight, so the pill's height
        // follows the text and its padding.
        Text(
            text = model.label,
            maxLines = 1,
            style = TextStyle(
                color = Color.White,
                fontSize = (8.5f * scale).sp,
                fontWeight = FontWeight.Bold,
                platformStyle = PlatformTextStyle(includeFontPadding = false),
            ),
        )
    }
}

/**
 * All glyph positions are fractions of the canvas size, so the same shapes scale with iconSize.
 */
@Composable
private fun ExploreCardTagToneIcon(
    tone: ExploreCardTagTone,
    start: Color,
    end: Color,
    iconSize: Dp,
) {
    Canvas(modifier = Modifier.size(iconSize)) {
        val w = size.width
        val h = size.height
        // The disc is inset by this amount on every side. For a 14dp icon it comes out about
        // 12.8dp wide.
        val stroke = 0.6f.dp.toPx()
        // Gradient disc, inset slightly from the canvas edge
        drawOval(
            brush = Brush.horizontalGradient(listOf(start, end)),
            topLeft = Offset(stroke, stroke),
            size = Size(w - stroke * 2f, h - stroke * 2f),
        )
        val iconLight = Color.White.copy(alpha = 0.94f)
        val iconMuted = Color.White.copy(alpha = 0.8f)
        // Glyph drawn on top of the disc, chosen by tone
        when (tone) {
            ExploreCardTagTone.User -> {
                drawOval(iconLight, Offset(w * 0.34f, h * 0.2f), Size(w * 0.32f, h * 0.32f))
                drawRoundRect(
                    iconLight,
                    Offset(w * 0.28f, h * 0.54f),
                    Size(w * 0.44f, h * 0.2f),
                    cornerRadius = CornerRadius(w * 0.12f),
                )
            }
            ExploreCardTagTone.Content -> {
                drawRoundRect(
                    iconLight,
                    Offset(w * 0.3f, h * 0.2f),
                    Size(w * 0.4f, h * 0.58f),
                    cornerRadius = CornerRadius(w * 0.06f),
                )
                drawRect(iconMuted, Offset(w * 0.39f, h * 0.33f), Size(w * 0.18f, h * 0.05f))
                drawRect(iconMuted, Offset(w * 0.39f, h * 0.46f), Size(w * 0.22f, h * 0.05f))
            }
            ExploreCardTagTone.Activity -> {
                // Subtracting half the 0.22 width puts each head's center at 0.36 and 0.64 of the
                // width.
                listOf(0.36f, 0.64f).forEach { dx ->
                    drawOval(iconLight, Offset(w * (dx - 0.11f), h * 0.25f), Size(w * 0.22f, h * 0.22f))
                }
                drawRoundRect(
                    iconLight,
                    Offset(w * 0.24f, h * 0.56f),
                    Size(w * 0.52f, h * 0.14f),
                    cornerRadius = CornerRadius(w * 0.1f),
                )
            }
            ExploreCardTagTone.Group -> {
                // The third, raised circle starts at 0.41 with width 0.18, so its center falls on
                // 0.5.
                listOf(
                    Offset(w * 0.23f, h * 0.25f),
                    Offset(w * 0.59f, h * 0.25f),
                    Offset(w * 0.41f, h * 0.15f),
                ).forEach { off ->
                    drawOval(iconLight, off, Size(w * 0.18f, h * 0.18f))
                }
                drawRoundRect(
                    iconLight,
                    Offset(w * 0.24f, h * 0.56f),
                    Size(w * 0.52f, h * 0.12f),
                    cornerRadius = CornerRadius(w * 0.1f),
                )
            }
        }
    }
}
