package com.belleria.app.ui.explore

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.sin

private val matchingCandidates = emptyList<MatchingCandidateModel>()

@Composable
private fun MatchingCandidateLayer(
    visible: Boolean,
    scale: Float,
    modifier: Modifier = Modifier
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(120)),
        exit = fadeOut(tween(160))
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // With 160 ms steps, index 2 starts at 320 ms and settles at 1100 ms.
            matchingCandidates.forEachIndexed { index, item ->
                // Each candidate starts later than the previous one
                val progress by animateFloatAsState(
                    targetValue = if (visible) 1f else 0f,
                    animationSpec = tween(
                        durationMillis = 780,
                        delayMillis = index * 160,
                        easing = FastOutSlowInEasing
                    ),
                    label = "matching_${index}"
                )

                // Slides in to a midpoint, then out past the opposite edge
                val fromX = if (item.fromLeft) -80f else 390f
                val midX = if (item.fromLeft) 112f else 206f
                val toX = if (item.fromLeft) -130f else 430f
                // Progress 0 to 0.58 maps onto the slide in and 0.58 to 1 onto the slide out, so
                // the card stops at midX at 0.58. For example, with fromLeft and progress 0.29:
                // lerp(-80, 112, 0.5) = 16.
                val x = if (progress < 0.58f) {
                    lerp(fromX, midX, progress / 0.58f)
                } else {
                    lerp(midX, toX, (progress - 0.58f) / 0.42f)
                }
                // Fades in to 0.32 over the first 12%, then from 0.72 falls linearly from 0.22 to
                // 0 at progress 1. For example, at 0.86: 0.22 * 0.5 = 0.11.
                val alpha = when {
                    progress < 0.12f -> 0.32f * (progress / 0.12f)
                    progress >= 0.72f -> 0.22f * ((1f - progress) / 0.28f)
                    else -> 0.32f
                }
                // Positions are in unscaled units times scale. Rows sit 38 apart from 176, so
                // index 1 at scale 1 is 214dp down.
                Row(
                    modifier = Modifier
                        .offset(x = (x * scale).dp, y = ((176f + index * 38f) * scale).dp)
                        .graphicsLayer {
                            this.alpha = alpha.coerceIn(0f, 0.38f)
                            // Grows from 0.84 to full size, reaching 1 once progress passes 1/1.7
                            // (about 0.59). For example, at 0.3: 0.84 + 0.16 * 0.51 ≈ 0.92.
                            val scaleFactor = 0.84f + 0.16f * minOf(1f, progress * 1.7f)
                            scaleX = scaleFactor; scaleY = scaleFactor
                        }
                        .clip(RoundedCornerShape((16f * scale).dp))
                        .background(Color.White.copy(alpha = 0.72f))
                        .border(1.dp, Color.White.copy(alpha = 0.8f), RoundedCornerShape((16f * scale).dp))
                        .padding(horizontal = (12f * scale).dp, vertical = (8f * scale).dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy((8f * scale).dp)
                ) {
                    Image(
                        painter = painterResource(item.iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .size((28f * scale).dp)
                            .clip(CircleShape)
                    )
                    Text(
                        text = item.title,
                        color = Color(0xFF475569),
                        fontSize = (11f * scale).sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}

@Composable
private fun FloatingPrompt(text: String, x: Dp, y: Dp, rotation: Float, color: Color, phase: Float) {
    // Vertical bob of at most ±4dp. For example, phase π/2 gives +4dp.
    val wobble = sin(phase) * 4f
    Text(
        text = text,
        color = color,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.offset(x = x, y = y + wobble.dp).rotate(rotation)
    )
}
