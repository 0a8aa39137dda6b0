package com.belleria.core.ui.jiaozi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private val OrbSize = 53.dp
private val DockMenuWidth = 35.0.dp
private val DockActionHeight = 44.0.dp
/**
 * 53dp × 0.6936 / 2 ≈ 18.4dp past each orb edge.
 */
private val VoiceCallAuraOverflow = OrbSize * 0.69360006f / 2f
private val ScreenMargin = 12.dp
private val FloatingBubbleGap = 2.dp
private val FloatingBubbleTailOverlap = 6.dp
private const val FloatingBubbleMaxWidthFraction = 0.52f
private const val OrbAnimationDurationMillis = 2000L
private const val OrbIdleAnimationIntervalMillis = 30000L

// Returns null while a voice call is active, meaning the tap leaves the menu as it is.
fun resolveJiaoziOrbMenuVisibilityAfterTap(
    voiceCallActive: Boolean,
    menuVisible: Boolean,
): Boolean? {
    if (voiceCallActive) return null
    return !menuVisible
}

@Composable
private fun rememberJiaoziDockBrush(extent: Dp): Brush {
    val density = LocalDensity.current
    return remember(density, extent) {
        with(density) {
            val extentPx = extent.toPx()
            Brush.linearGradient(
                0.07f to Color(0xFFBBB4FD),
                0.77f to Color(0xFF4553FF),
                start = Offset.Zero,
                end = Offset(extentPx * 0.47f, extentPx * 0.88f),
            )
        }
    }
}

private const val MenuExitAnimationDurationMillis = 220L

internal fun resolveJiaoziOrbBubbleLayout(
    orbCenterX: Float,
    orbCenterY: Float,
    orbHalf: Float,
    containerWidth: Float,
    containerHeight: Float,
    margin: Float,
    safeTopInset: Float,
    avoidBottom: Float,
    maxWidthCap: Float,
    maxWidthFraction: Float,
    measuredWidth: Float,
    measuredHeight: Float,
    gap: Float,
    tailOverlap: Float,
): JiaoziOrbBubbleLayout {
    // An orb exactly at mid-width counts as Right. The bubble always opens on the side facing the
    // screen centre.
    val edge = if (orbCenterX >= containerWidth / 2f) JiaoziOrbEdge.Right else JiaoziOrbEdge.Left
    val spaceOnSelectedSide = when (edge) {
        // tailOverlap tucks the bubble's tail under the orb, while gap pushes it away. Negative
        // space becomes zero.
        JiaoziOrbEdge.Right -> (orbCenterX - orbHalf + tailOverlap - gap - margin)
        JiaoziOrbEdge.Left -> (containerWidth - margin - (orbCenterX + orbHalf - tailOverlap + gap))
    }.coerceAtLeast(0f)
    // Example: a 400-wide container gives 208 (52%), unless maxWidthCap or the side space is
    // smaller.
    val availableWidth = (containerWidth - margin * 2f)
        .coerceAtMost(maxWidthCap)
        .coerceAtMost(containerWidth * maxWidthFraction)
        .coerceAtMost(spaceOnSelectedSide)
        .coerceAtLeast(0f)
    val availableHeight = (containerHeight - safeTopInset - avoidBottom - margin * 2f)
        .coerceAtMost(containerHeight * 0.58f)
        .coerceAtLeast(0f)
    // A non-positive measurement means no size is known yet, so the full available width is used.
    val bubbleWidth = if (measuredWidth > 0f) measuredWidth.coerceAtMost(availableWidth) else availableWidth
    val bubbleHeight = if (measuredHeight > 0f) measuredHeight.coerceAtMost(availableHeight) else availableHeight
    val minTop = safeTopInset + margin
    val maxTop = containerHeight - avoidBottom - margin
    val preferredX = when (edge) {
        JiaoziOrbEdge.Right -> orbCenterX - orbHalf + tailOverlap - gap - bubbleWidth
        JiaoziOrbEdge.Left -> orbCenterX + orbHalf - tailOverlap + gap
    }
    // The upper bound is raised to at least margin so coerceIn never gets an empty range, which
    // would throw when the bubble is wider than the container minus both margins.
    val x = preferredX.coerceIn(margin, (containerWidth - margin - bubbleWidth).coerceAtLeast(margin))
    val y = (orbCenterY - orbHalf).coerceIn(
        minTop,
        (maxTop - bubbleHeight).coerceAtLeast(minTop),
    )
    return JiaoziOrbBubbleLayout(
        x = x,
        y = y,
        placement = JiaoziOrbBubblePlacement.Side,
        maxDisplayWidth = availableWidth,
        maxDisplayHeight = availableHeight,
    )
}
