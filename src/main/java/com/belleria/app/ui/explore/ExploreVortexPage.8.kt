package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Graphics layer of a suggestion card: tilt from the deck layout and the animated states,
// combined scale factors, and an alpha that fades out as the focus role state grows.
private fun suggestionGraphicsLayer(
    layout: ResultDeckLayout,
    shadowScale: Float,
    wasSwipedAway: Boolean,
    dragDirection: Int?,
    dragDistancePx: Float,
    maxDragPx: Float,
    thresholdPx: Float,
    swipeProgress: Float,
    focusProgress: MutableFloatState,
    focusRoleState: State<Float>,
    horizontalVectorState: State<Float>,
): GraphicsLayerScope.() -> Unit {
    return {
        // Offscreen draws the whole card into one buffer before alpha is applied, so overlapping
        // children fade together instead of showing through each other.
        compositingStrategy = CompositingStrategy.Offscreen
        clip = true
        // horizontalVectorState blends shadowScale out and a quadratic tilt in: at 0 it adds
        // shadowScale degrees, at 1 it adds 1 * (18 + 16) = 34. A null dragDirection adds no drag
        // tilt, and wasSwipedAway adds a fixed 2.1.
        rotationZ = layout.rotate +
            (shadowScale * (1f - horizontalVectorState.value)) +
            (horizontalVectorState.value * (horizontalVectorState.value * 18f + 16f)) +
            (focusProgress.floatValue * 0.035f) +
            (if (wasSwipedAway) 2.1f else 0f) +
            (dragDirection ?: 0) * 12f * focusRoleState.value
        val transformScale = dragDistancePx * maxDragPx * thresholdPx
        scaleX = transformScale
        scaleY = transformScale
        // Alpha is clamped to 0..1. For example, swipeProgress 0.8 with focusRoleState 0.5 gives
        // 0.4, and a focusRoleState of 1 makes the card fully transparent.
        alpha = (swipeProgress * (1f - focusRoleState.value)).coerceIn(0f, 1f)
    }
}

@Composable
private fun UnifiedExploreCardLowerBody(
    label: String,
    subtitle: String,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    // All spacing and type sizes follow scale. At scale 1 the padding is 14dp on each side and the
    // gap between lines is 4dp.
    val horizontalPadding = (14f * scale).dp
    val verticalPadding = (14f * scale).dp
    Column(
        modifier = modifier.padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalArrangement = Arrangement.spacedBy((4f * scale).dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // A single line with an ellipsis keeps a long label from changing the card's height.
        Text(
            label,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = Color.White,
                fontSize = (16f * scale).sp,
                fontWeight = FontWeight.Black,
                lineHeight = (19f * scale).sp,
                platformStyle = PlatformTextStyle(includeFontPadding = false),
            ),
        )
        // A blank subtitle still takes up its line so the card height stays stable.
        Text(
            subtitle.ifBlank { " " },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = Color.White.copy(alpha = 0.92f),
                fontSize = (8.5f * scale).sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = (11f * scale).sp,
                platformStyle = PlatformTextStyle(includeFontPadding = false),
            ),
        )
    }
}
