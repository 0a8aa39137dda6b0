/*
 * Draws a rounded button whose diagonal gradient border and inner gradient fill are painted behind
 * a centred single-line label, and the label is also painted with the accent gradient. The
 * modifier chain fixes the height, applies alpha, clips to the rounded shape, paints the
 * background, adds the click handler and then the horizontal padding.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import kotlin.Pair
import kotlin.math.min

@Composable
internal fun ExploreProbeGradientButton(
    title: String,
    horizontalPadding: Dp,
    height: Dp,
    cornerRadius: Dp,
    borderWidth: Dp,
    fontSize: TextUnit,
    accentGradientStops: Array<Pair<Float, Color>>,
    fillGradientStops: Array<Pair<Float, Color>>,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fillWidth: Boolean = false,
    alpha: Float = 1f,
) {
    val shape = RoundedCornerShape(cornerRadius)
    // Padding comes last so that it narrows only the Row content: the painted background and the
    // click area still span the full button, and the ripple stays inside the clip.
    val buttonModifier = modifier
        .height(height)
        .then(if (fillWidth) Modifier.fillMaxWidth() else Modifier.wrapContentWidth())
        .alpha(alpha)
        .clip(shape)
        .drawBehind {
            val w = size.width
            val h = size.height
            // Both gradients run from the top-right corner to the bottom-left one, so for a 200×48
            // px button they go from (200, 0) to (0, 48).
            val accentBrush = Brush.linearGradient(
                colorStops = *accentGradientStops,
                start = Offset(w, 0f),
                end = Offset(0f, h),
            )
            val fillBrush = Brush.linearGradient(
                colorStops = *fillGradientStops,
                start = Offset(w, 0f),
                end = Offset(0f, h),
            )
            val outerCorner = cornerRadius.toPx()
            val stroke = borderWidth.toPx()
            val outerRadius = CornerRadius(outerCorner, outerCorner)

            // A Stroke is centred on the rectangle edge, so the half of it that falls outside the
            // bounds is removed by the clip applied earlier in the chain.
            drawRoundRect(
                brush = accentBrush,
                topLeft = Offset.Zero,
                size = size,
                cornerRadius = outerRadius,
                style = Stroke(width = stroke),
            )

            // Inner fill sits inside the border stroke.
            val inset = stroke.coerceAtMost(min(w, h) / 2f)
            val innerW = (w - inset * 2).coerceAtLeast(0f)
            val innerH = (h - inset * 2).coerceAtLeast(0f)
            // Reducing the corner by the inset keeps the inner curve concentric with the outer
            // one, so an 8 px corner with a 3 px inset becomes 5 px.
            val innerCorner = (outerCorner - inset).coerceAtLeast(0f)
            drawRoundRect(
                brush = fillBrush,
                topLeft = Offset(inset, inset),
                size = Size(innerW, innerH),
                cornerRadius = CornerRadius(innerCorner, innerCorner),
            )
        }
        .clickable(enabled = enabled, onClick = onClick)
        .padding(horizontal = horizontalPadding)

    Row(
        modifier = buttonModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With Color.Unspecified the text is painted by the style's brush. That brush has no start
        // or end, so it uses Compose's defaults and stretches across the text's own bounds rather
        // than the button's.
        Text(
            text = title,
            color = Color.Unspecified,
            maxLines = 1,
            style = TextStyle(
                brush = Brush.linearGradient(colorStops = *accentGradientStops),
                fontSize = fontSize,
                fontWeight = FontWeight.Medium,
            ),
        )
    }
}
