package com.belleria.app.ui.explore

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/*
 * Lays out one card of the result deck, animates its dismissal and absorption
 * into the vortex, and wires the swipe gesture.
 */
@Composable
private fun SuggestionCard(
    model: ExploreCardModel,
    index: Int,
    depth: Int,
    isInteractive: Boolean,
    swipeIndex: Int?,
    exploreState: ExploreState,
    time: Float,
    scale: Float,
    pick: Float = 1f,
    onSwiped: (Int) -> Unit,
    onCardClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // Drag offsets reset whenever the card's id or title changes, so a new card never starts where
    // the previous one was dragged to.
    var dragXPx by remember(model.id, model.title) { mutableFloatStateOf(0f) }
    var dragYPx by remember(model.id, model.title) { mutableFloatStateOf(0f) }
    val dismissProgress by animateFloatAsState(
        targetValue = if (swipeIndex == null) 0f else 1f,
        animationSpec = tween(200, easing = CubicBezierEasing(0f, 0f, 0.2f, 1f)),
        label = "explore_card_dismiss_${model.label}"
    )
    val absorb by animateFloatAsState(
        targetValue = when (exploreState) {
            ExploreState.RecordingActive,
            ExploreState.Matching,
            ExploreState.ProcessingPause -> 1f
            else -> 0f
        },
        animationSpec = tween(
            durationMillis = when (exploreState) {
                ExploreState.ResultGenerating, ExploreState.ResultIdle -> 620
                else -> 1050
            },
            delayMillis = when (exploreState) {
                // Staggered start per card. In the result states index 2 waits 2*110+120 = 340ms;
                // otherwise 2*120 + 2*35 = 310ms.
                ExploreState.ResultGenerating, ExploreState.ResultIdle -> index * 110 + 120
                else -> index * 120 + (index % 3) * 35
            },
            easing = when (exploreState) {
                ExploreState.ResultGenerating, ExploreState.ResultIdle -> FastOutSlowInEasing
                else -> ExploreCardAbsorbEasing
            }
        ),
        label = "explore_card_${model.label}"
    )
    val slot = resultDeckLayout(model, depth)
    val renderedCardHeight = renderHeight(model, depth)
    // Card offset that puts its centre at (196, 308). For example, width 300 and slot.x 20 give
    // 196 - 150 - 20 = 26.
    val centerDx = (196f - model.width / 2f) - slot.x
    val centerDy = (308f - renderedCardHeight / 2f) - slot.y
    val spiralProfile = remember(centerDx, centerDy, model.id, index, depth) {
        exploreSpiralAbsorbKeyframes(centerDx, centerDy, index)
    }
    val (absorbTx, absorbTy) = lerpAlongSpiralKeyframes(spiralProfile, absorb)
    val dismissProfile = remember(centerDx, centerDy, model.id, index, depth, pick) {
        // A lower pick places the card further along the same spiral.
        lerpAlongSpiralKeyframes(exploreSpiralAbsorbKeyframes(centerDx, centerDy, index), 1f - pick)
    }
    val (dismissTx, dismissTy) = dismissProfile
    val x = slot.x + absorbTx + dismissTx
    val y = slot.y + absorbTy + dismissTy
    val drift = sin(time + index * 0.9f) * if (index % 2 == 0) -7f else 7f
    // Depth 0 gives 4.0 and depth 2 gives 1.7. Depth 3 and deeper is held at 1.2.
    val stackRise = max(1.2f, 4.0f - 1.15f * depth)
    val swirlScale = lerp(0.88f, 1f, pick)
    // Absorption shrinks the card from its slot scale down to 0.12.
    val cardSize = swirlScale * (lerp(slot.scale, 0.12f, absorb) * if (exploreState == ExploreState.RecordingStart) 1.03f else 1f)
    // Opacity holds at 1 until absorb reaches 0.8, then falls linearly to 0. For example, absorb
    // 0.9 gives 0.5.
    val revealFade = when {
        absorb <= 0.8f -> 1f
        else -> (1f - absorb) / 0.2f
    }
    val sweepAlpha = revealFade * (1f - depth * 0.14f)
    val vortexAlpha = lerp(0.78f, 1f, pick) * sweepAlpha
    // The bob fades out as the card is absorbed.
    val pressing = drift * stackRise * 0.18f * (1f - absorb)
    val tilt = sin(time + index) * max(0.18f, 0.8f - 0.22f * depth)
    val gestureEnabled = isInteractive && (exploreState == ExploreState.ResultIdle || exploreState == ExploreState.Idle) && swipeIndex == null
    val baseXPx = with(density) { (x * scale).dp.toPx() }
    val baseYPx = with(density) { ((y + pressing) * scale).dp.toPx() }
    val targetXPx = swipeIndex?.let { it.toFloat() * with(density) { 248.dp.toPx() } }
    val releaseYPx = -with(density) { 18.dp.toPx() }
    val swipeThresholdPx = with(density) { 88.dp.toPx() }
    val tapSlopPx = with(density) { 6.dp.toPx() }
    // Once a swipe index is set, the card slides from its last drag position to ±248dp as the
    // dismiss animation runs.
    val renderX = if (gestureEnabled) dragXPx else targetXPx?.let { lerp(dragXPx, it, dismissProgress) } ?: 0f
    // Vertical drag is damped to 35%. On release the card eases up to 18dp above its slot.
    val renderY = if (gestureEnabled) dragYPx * 0.35f else if (swipeIndex == null) 0f else lerp(dragYPx * 0.35f, releaseYPx, dismissProgress)
    val swipeDragging = gestureEnabled && hypot(dragXPx, dragYPx) > tapSlopPx
    val cardLift = if (swipeDragging) 1.035f else 1f
    val swipeExitScale = 1f + dismissProgress * 0.04f
    val gestureModifier = if (gestureEnabled) {
        Modifier.pointerInput(model.id, model.title) {
            // The card follows the pointer; a release past the threshold swipes it away,
            // a release without dragging counts as a click.
            awaitEachGesture {
                val down = awaitFirstDown()
                var dragged = false
                while (true) {
                    val event = awaitPointerEvent()
                    // If the original pointer no longer appears in the event, the gesture ends
                    // with no swipe or click.
                    val change = event.changes.firstOrNull { it.id == down.id }
                        ?: break
                    if (!change.pressed) {
                        // Only horizontal distance counts toward the 88dp threshold. On a swipe
                        // the drag offsets are kept so the dismiss animation starts from where the
                        // finger let go.
                        if (abs(dragXPx) > swipeThresholdPx) {
                            onSwiped(if (dragXPx >= 0f) 1 else -1)
                        } else {
                            dragXPx = 0f
                            dragYPx = 0f
                            // A click needs the pointer to have stayed within the tap slop the
                            // whole time; dragging out and back still counts as a drag.
                            if (!dragged) {
                                onCardClick()
                            }
                        }
                        break
                    }
                    val panned = event.calculatePan()
                    dragXPx += panned.x
                    dragYPx += panned.y
                    if (!dragged && hypot(dragXPx, dragYPx) > tapSlopPx) {
                        dragged = true
                    }
                    // Consuming every change stops parent containers from also handling this pan.
                    event.changes.forEach { it.consume() }
                }
            }
        }
    } else {
        Modifier
    }
    ExploreCardItem(
        model,
        scale,
        modifier
            .offset {
                IntOffset(
                    (baseXPx + renderX).roundToInt(),
                    (baseYPx + renderY).roundToInt()
                )
            }
            .then(gestureModifier)
            .graphicsLayer {
                transformOrigin = TransformOrigin(0.5f, 0.5f)
                rotationZ = slot.rotation + tilt * (1f - absorb)
                scaleX = cardSize * cardLift * swipeExitScale
                scaleY = cardSize * cardLift * swipeExitScale
                // The card fades out completely as the dismiss animation finishes.
                this.alpha = vortexAlpha * (1f - dismissProgress)
                clip = false
            },
        depth
    )
}

private val ExploreCardAbsorbEasing = CubicBezierEasing(0.23f, 1f, 0.32f, 1f)
