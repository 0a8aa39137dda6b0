/*
 * Draws a sparkle icon in the caller's color that plays a short hop-and-twinkle animation,
 * repeating every 1400 ms. One infinite transition drives four keyframed floats: scale, vertical
 * offset, a whitening amount and an alpha factor. They share the same 1400 ms restart cycle, so
 * they stay in step. Scale and offset go through a graphics layer, so the motion leaves layout
 * size unchanged, while whitening and alpha are merged into the tint.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun WatchingAgentSparkleIcon(
    color: Color,
    modifier: Modifier = Modifier,
    size: Dp = 20.dp
) {
    val density = LocalDensity.current
    // Negative so the hop moves upward; at density 2 this is -5 px.
    val lift = with(density) { (-2.5f).dp.toPx() }
    val transition = rememberInfiniteTransition(label = "watchingAgentSparkle")
    // Explicit keyframes at 0 and 1400 set each curve's endpoints, and they match, so the restart
    // has no jump.
    val scale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1400
                1f at 0 using LinearEasing
                // Overshoots to 1.16, dips to 0.94, settles at 1 by 520 ms, then rests for the
                // remaining 880 ms.
                1.16f at 180 using FastOutSlowInEasing
                0.94f at 360 using LinearEasing
                1f at 520 using FastOutSlowInEasing
                1f at 1400 using LinearEasing
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "sparkleScale"
    )
    val offsetY by transition.animateFloat(
        initialValue = 0f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1400
                0f at 0 using LinearEasing
                lift at 180 using FastOutSlowInEasing
                // A small dip below rest after the hop; with lift at -5 px this is +1.4 px, i.e.
                // downward.
                lift * -0.28f at 360 using LinearEasing
                0f at 520 using FastOutSlowInEasing
                0f at 1400 using LinearEasing
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "sparkleOffsetY"
    )
    val twinkle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1400
                0f at 0 using LinearEasing
                // Two flashes toward white, a strong one peaking at 150 ms and a weaker one at 860
                // ms.
                0.55f at 150 using FastOutSlowInEasing
                0.06f at 300 using LinearEasing
                0f at 480 using FastOutSlowInEasing
                0f at 700 using LinearEasing
                0.32f at 860 using FastOutSlowInEasing
                0f at 1020 using LinearEasing
                0f at 1400 using LinearEasing
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "sparkleTwinkle"
    )
    val twinkleAlpha by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1400
                0.82f at 0 using LinearEasing
                1f at 170 using FastOutSlowInEasing
                0.88f at 320 using LinearEasing
                0.97f at 480 using FastOutSlowInEasing
                0.78f at 720 using LinearEasing
                0.96f at 880 using FastOutSlowInEasing
                0.85f at 1040 using LinearEasing
                0.82f at 1400 using LinearEasing
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "sparkleTwinkleAlpha"
    )
    // At 150 ms the tint is 55% of the way to white; alpha is the caller's alpha times the factor,
    // e.g. 1 × 0.78 at 720 ms, clamped to 0.001..1.
    val twinkledColor = lerp(color, Color.White, twinkle.coerceIn(0f, 1f))
        .copy(alpha = (color.alpha * twinkleAlpha).coerceIn(0.001f, 1f))

    // A null contentDescription marks the icon as decorative for accessibility.
    Icon(
        imageVector = Icons.Outlined.AutoAwesome,
        contentDescription = null,
        modifier = modifier
            .size(size)
            .graphicsLayer {
                // Reading the animated values inside the layer block means frame updates redraw
                // the layer rather than remeasuring the icon.
                scaleX = scale
                scaleY = scale
                translationY = offsetY
            },
        tint = twinkledColor
    )
}
