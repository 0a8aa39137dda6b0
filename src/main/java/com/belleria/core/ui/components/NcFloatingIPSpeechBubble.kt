/*
 * Draws a floating speech bubble with a triangular tail, markdown text revealed typewriter-style,
 * and an optional row of action buttons, shown and hidden with a tail-anchored animation.
 * NcFloatingIPSpeechBubble works out size limits from the placement and drives a code-point
 * counter in a LaunchedEffect. It then lays the body and tail out in a Row (Side) or a Column
 * (Above/Below) inside AnimatedVisibility. The body shows the prefix from
 * floatingIPTypewriterPrefix over an invisible copy of the full text, so its size is fixed from
 * the start. The enter and exit transitions share one transform origin on the tail side.
 */
package com.belleria.core.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.jiaozi.JiaoziOrbBubblePlacement
import com.belleria.core.ui.markdown.NcSimpleMarkdownBody

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Public entry point. tailOnEnd picks the side of the tail for Side placement and the tail's inset
 * for Above/Below. The revealed count lives outside AnimatedVisibility, so it survives hide and
 * show. onTypewriterComplete is called whenever the effect runs while visible and ends with the
 * text fully revealed.
 */
@Composable
fun NcFloatingIPSpeechBubble(
    text: String,
    maxWidth: Dp,
    maxHeight: Dp,
    modifier: Modifier = Modifier,
    tailOnEnd: Boolean = true,
    placement: JiaoziOrbBubblePlacement = JiaoziOrbBubblePlacement.Side,
    visible: Boolean = true,
    animateText: Boolean = true,
    actions: List<NcFloatingIPSpeechBubbleAction> = emptyList(),
    onAction: (NcFloatingIPSpeechBubbleAction) -> Unit = {},
    onDismiss: () -> Unit = {},
    onTypewriterComplete: () -> Unit = {}
) {
    // Side tails are narrow and tall (10×18 dp) because they point sideways; Above/Below tails are
    // wide and short (22×10 dp).
    val tailWidth = if (placement == JiaoziOrbBubblePlacement.Side) 10.dp else 22.dp
    val tailHeight = if (placement == JiaoziOrbBubblePlacement.Side) 18.dp else 10.dp
    // Only the axis the tail takes up is shrunk. For Side the tail width comes off the body width,
    // floored at 112 dp: maxWidth 200 dp gives 190 dp, and 100 dp gives 112 dp.
    val bubbleMaxWidth = if (placement == JiaoziOrbBubblePlacement.Side) {
        (maxWidth - tailWidth).coerceAtLeast(112.dp)
    } else {
        maxWidth
    }
    // For Above/Below the tail height comes off the body height instead, floored at 44 dp, so 200
    // dp gives 190 dp.
    val bubbleMaxHeight = if (placement == JiaoziOrbBubblePlacement.Side) {
        maxHeight
    } else {
        (maxHeight - tailHeight).coerceAtLeast(44.dp)
    }
    // When actions exist, 46 dp is set aside for the button row so the markdown area shrinks. For
    // example, a bubbleMaxHeight of 190 dp with actions leaves a 144 dp body, never less than 38
    // dp.
    val actionsExtra = if (actions.isEmpty()) 0.dp else 46.dp
    val bodyMaxHeight = (bubbleMaxHeight - actionsExtra).coerceAtLeast(38.dp)
    val bubbleBrush = Brush.horizontalGradient(
        listOf(FloatingIPBubbleStart, FloatingIPBubbleEnd)
    )
    // Counts code points, not chars, so an emoji made of a surrogate pair is one typewriter step
    // and is never cut in half.
    val targetCodePointCount = remember(text) { text.codePointCount(0, text.length) }
    // Keyed on text and animateText. New text restarts the reveal from 0, and turning animation
    // off starts it fully revealed.
    var revealedCodePoints by remember(text, animateText) {
        mutableIntStateOf(if (animateText) 0 else targetCodePointCount)
    }

    // Restarts when text, visible or animateText changes. Hiding cancels the loop, but the count
    // is not keyed on visible, so showing the same text again resumes where it stopped.
    LaunchedEffect(text, visible, animateText) {
        if (!visible) return@LaunchedEffect
        if (!animateText) {
            revealedCodePoints = targetCodePointCount
            return@LaunchedEffect
        }
        // Already at the end, for example when shown again after finishing, so the callback fires
        // at once without waiting.
        if (revealedCodePoints >= targetCodePointCount) {
            onTypewriterComplete()
            return@LaunchedEffect
        }
        // Each tick waits 30 ms and then reveals one more code point, so 100 code points take
        // about 3 seconds.
        while (revealedCodePoints < targetCodePointCount) {
            delay(FloatingIPTypewriterIntervalMillis)
            revealedCodePoints += 1
        }
        onTypewriterComplete()
    }

    // The outer caps bound the whole bubble, tail included, while the size limits above bound only
    // the body.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier.widthIn(max = maxWidth).heightIn(max = maxHeight),
        enter = floatingIPBubbleEnterTransition(tailOnEnd, placement),
        exit = floatingIPBubbleExitTransition(tailOnEnd, placement),
    ) {
        when (placement) {
            // The negative 1 dp spacing overlaps the tail and body slightly so no gap shows
            // between them.
            JiaoziOrbBubblePlacement.Side -> Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy((-1).dp),
            ) {
                // The tail comes before the body when it sits on the start side.
                if (!tailOnEnd) {
                    FloatingIPSpeechBubbleTail(
                        tailOnEnd = false,
                        width = tailWidth,
                        height = tailHeight,
                        brush = bubbleBrush,
                        placement = placement,
                    )
                }
                // Padding is wider (20 dp) on the side away from the tail and narrower (11 dp) on
                // the tail side. For Side, bubbleMaxHeight equals maxHeight, so passing maxHeight
                // is the same limit.
                FloatingIPSpeechBubbleBody(
                    text = floatingIPTypewriterPrefix(text, revealedCodePoints),
                    sizingText = text,
                    actions = actions,
                    maxHeight = maxHeight,
                    bodyMaxHeight = bodyMaxHeight,
                    brush = bubbleBrush,
                    maxWidth = bubbleMaxWidth,
                    startPadding = if (tailOnEnd) 11.dp else 20.dp,
                    endPadding = if (tailOnEnd) 20.dp else 11.dp,
                    modifier = Modifier.widthIn(max = bubbleMaxWidth),
                    onAction = onAction,
                )
                if (tailOnEnd) {
                    FloatingIPSpeechBubbleTail(
                        tailOnEnd = true,
                        width = tailWidth,
                        height = tailHeight,
                        brush = bubbleBrush,
                        placement = placement,
                    )
                }
            }

            // Above stacks the body over a downward-pointing tail; Below puts an upward-pointing
            // tail above the body.
            JiaoziOrbBubblePlacement.Above,
            JiaoziOrbBubblePlacement.Below,
            -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (placement == JiaoziOrbBubblePlacement.Above) {
                    FloatingIPSpeechBubbleBody(
                        text = floatingIPTypewriterPrefix(text, revealedCodePoints),
                        sizingText = text,
                        actions = actions,
                        maxHeight = bubbleMaxHeight,
                        bodyMaxHeight = bodyMaxHeight,
                        brush = bubbleBrush,
                        maxWidth = bubbleMaxWidth,
                        modifier = Modifier.widthIn(max = bubbleMaxWidth),
                        onAction = onAction,
                    )
                    FloatingIPSpeechBubbleTail(
                        tailOnEnd = tailOnEnd,
                        width = tailWidth,
                        height = tailHeight,
                        brush = bubbleBrush,
                        placement = placement,
                    )
                } else {
                    FloatingIPSpeechBubbleTail(
                        tailOnEnd = tailOnEnd,
                        width = tailWidth,
                        height = tailHeight,
                        brush = bubbleBrush,
                        placement = placement,
                    )
                    FloatingIPSpeechBubbleBody(
                        text = floatingIPTypewriterPrefix(text, revealedCodePoints),
                        sizingText = text,
                        actions = actions,
                        maxHeight = bubbleMaxHeight,
                        bodyMaxHeight = bodyMaxHeight,
                        brush = bubbleBrush,
                        maxWidth = bubbleMaxWidth,
                        modifier = Modifier.widthIn(max = bubbleMaxWidth),
                        onAction = onAction,
                    )
                }
            }
        }
    }
}

/**
 * Gradient rounded box with a shadow. The invisible full sizingText and the visible partial text
 * are stacked in the same Box, so the box takes its final size at once and does not grow while
 * typing.
 */
@Composable
internal fun FloatingIPSpeechBubbleBody(
    text: String,
    sizingText: String,
    actions: List<NcFloatingIPSpeechBubbleAction>,
    maxHeight: Dp,
    bodyMaxHeight: Dp,
    brush: Brush,
    maxWidth: Dp,
    shape: Shape = FloatingIPBubbleShape,
    startPadding: Dp = 11.dp,
    endPadding: Dp = 11.dp,
    onAction: (NcFloatingIPSpeechBubbleAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val scrollState = rememberScrollState()
    // Keyed on text and the scroll range, so each revealed character that grows the content past
    // bodyMaxHeight scrolls to the bottom, keeping the newest line in view. The child animation is
    // cancelled when a key changes.
    LaunchedEffect(text, scrollState.maxValue) {
        if (scrollState.maxValue > 0) {
            launch {
                scrollState.animateScrollTo(scrollState.maxValue)
            }
        }
    }
    // The minimum width is 128 dp unless maxWidth is smaller. For example, a maxWidth of 100 dp
    // fixes the width at exactly 100 dp. The minimum height is 48 dp.
    Box(
        modifier = modifier
            .widthIn(
                min = minOf(128.dp, maxWidth),
                max = maxWidth,
            )
            .heightIn(min = 48.dp, max = maxHeight)
            .shadow(
                elevation = 8.dp,
                shape = shape,
                ambientColor = Color(0x664553FF),
                spotColor = Color(0x554553FF),
            )
            .background(brush = brush, shape = shape)
            .padding(
                start = startPadding,
                top = 10.dp,
                end = endPadding,
                bottom = 10.dp,
            ),
    ) {
        Column {
            Box {
                // Invisible full text reserves the final size while the visible text is still being revealed.
                NcSimpleMarkdownBody(
                    text = sizingText,
                    modifier = Modifier
                        .heightIn(max = bodyMaxHeight)
                        .alpha(0f),
                    fontSize = 11.sp,
                    lineHeight = 16.5.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    primaryColor = Color.White,
                    borderColor = Color.White.copy(alpha = 0.24f),
                    emphasisColor = Color.White,
                )
                // Uses the same height cap and text style as the invisible copy so both lay out
                // the same way. Only this copy scrolls.
                NcSimpleMarkdownBody(
                    text = text,
                    modifier = Modifier
                        .heightIn(max = bodyMaxHeight)
                        .verticalScroll(scrollState),
                    fontSize = 11.sp,
                    lineHeight = 16.5.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    primaryColor = Color.White,
                    borderColor = Color.White.copy(alpha = 0.24f),
                    emphasisColor = Color.White,
                )
            }
            // The spacer and row appear only with actions; weight(1f) splits the row width equally
            // among all buttons.
            if (actions.isNotEmpty()) {
                Spacer(Modifier.height(7.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    actions.forEach { action ->
                        FloatingIPSpeechBubbleActionButton(
                            action = action,
                            modifier = Modifier.weight(1f),
                            onClick = { onAction(action) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fills a triangle with the bubble brush plus a faint white dot. The gradient is measured against
 * this small canvas, not the body. For Side, the 18 dp top padding makes the canvas 36 dp tall,
 * and centring it in the Row puts the triangle 9 dp below the body's middle.
 */
@Composable
internal fun FloatingIPSpeechBubbleTail(
    tailOnEnd: Boolean,
    width: Dp,
    height: Dp,
    brush: Brush,
    placement: JiaoziOrbBubblePlacement,
) {
    // For Above/Below, 34 dp of padding on one side makes a 56 dp wide canvas. Centred in the
    // Column, the triangle's middle then sits 17 dp off centre, away from the padded side.
    Canvas(
        modifier = Modifier
            .padding(
                start = if (placement != JiaoziOrbBubblePlacement.Side && !tailOnEnd) 34.dp else 0.dp,
                top = if (placement == JiaoziOrbBubblePlacement.Side) 18.dp else 0.dp,
                end = if (placement != JiaoziOrbBubblePlacement.Side && tailOnEnd) 34.dp else 0.dp,
            )
            .size(width = width, height = height),
    ) {
        val path = Path()
        when (placement) {
            // The base lies along the edge touching the body and the apex points outward at
            // mid-height.
            JiaoziOrbBubblePlacement.Side -> {
                if (tailOnEnd) {
                    path.moveTo(0f, 0f)
                    path.lineTo(0f, size.height)
                    path.lineTo(size.width, size.height / 2f)
                } else {
                    path.moveTo(size.width, 0f)
                    path.lineTo(size.width, size.height)
                    path.lineTo(0f, size.height / 2f)
                }
            }
            // The base is on the bottom edge, next to the body below, and the apex points up
            // toward the top.
            JiaoziOrbBubblePlacement.Below -> {
                path.moveTo(0f, size.height)
                path.lineTo(size.width, size.height)
                path.lineTo(size.width / 2f, 0f)
            }
            // The base is on the top edge, under the body above, and the apex points down.
            JiaoziOrbBubblePlacement.Above -> {
                path.moveTo(0f, 0f)
                path.lineTo(size.width, 0f)
                path.lineTo(size.width / 2f, size.height)
            }
        }
        // Closing the path gives the third edge of the triangle before filling it.
        path.close()
        drawPath(path, brush = brush)
        // The dot radius is 18% of the shorter side, so a 10×18 dp Side tail gets a radius of 1.8
        // dp. The dot sits in the wider part of the triangle: 25% down for Above, 75% for Below.
        val dotRadius = size.minDimension * 0.18f
        val dotX = size.width * 0.5f
        val dotY = when (placement) {
            JiaoziOrbBubblePlacement.Side -> size.height * 0.5f
            JiaoziOrbBubblePlacement.Below -> size.height * 0.75f
            JiaoziOrbBubblePlacement.Above -> size.height * 0.25f
        }
        drawCircle(
            color = Color.White.copy(alpha = 0.12f),
            radius = dotRadius,
            center = Offset(dotX, dotY),
        )
    }
}

/**
 * Primary actions get a white fill, coloured text and a 1 dp shadow; others get a pale fill with
 * white text. A 9.5 dp radius on a 19 dp height gives fully round ends.
 */
@Composable
private fun FloatingIPSpeechBubbleActionButton(
    action: NcFloatingIPSpeechBubbleAction,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val containerColor = if (action.primary) Color.White else FloatingIPBubbleSecondaryAction
    val contentColor = if (action.primary) FloatingIPBubblePrimaryText else Color.White
    Surface(
        modifier = modifier.height(19.dp),
        shape = RoundedCornerShape(9.5.dp),
        color = containerColor,
        contentColor = contentColor,
        shadowElevation = if (action.primary) 1.dp else 0.dp,
    ) {
        // The click target is this inner Box, which fills the Surface's width, so taps anywhere
        // across the pill count.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = action.label,
                color = contentColor,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Normal,
                ),
            )
        }
    }
}

/**
 * Fades in, scales up from 96% around the tail-side pivot, and slides 6 px into place. Side starts
 * 6 px toward the tail side; Below starts 6 px up and Above 6 px down.
 */
private fun floatingIPBubbleEnterTransition(
    tailOnEnd: Boolean,
    placement: JiaoziOrbBubblePlacement,
): EnterTransition {
    val offsetEnter = if (placement == JiaoziOrbBubblePlacement.Side) {
        // The lambda returns an offset in pixels and ignores the measured size it receives.
        slideInHorizontally(tween(FloatingIPBubbleEnterMillis)) {
            val distance = 6
            val direction = if (tailOnEnd) 1 else -1
            direction * distance
        }
    } else {
        slideInVertically(tween(FloatingIPBubbleEnterMillis)) {
            val distance = 6
            val direction = if (placement == JiaoziOrbBubblePlacement.Below) -1 else 1
            direction * distance
        }
    }
    return fadeIn(tween(FloatingIPBubbleEnterMillis)) +
        scaleIn(
            animationSpec = tween(FloatingIPBubbleEnterMillis),
            initialScale = 0.96f,
            transformOrigin = floatingIPBubbleTransformOrigin(tailOnEnd, placement),
        ) +
        offsetEnter
}

/**
 * Shorter and subtler than the enter: it fades, scales to 98% and moves 3 px. Side moves toward
 * the tail side.
 */
private fun floatingIPBubbleExitTransition(
    tailOnEnd: Boolean,
    placement: JiaoziOrbBubblePlacement,
): ExitTransition {
    val offsetExit = if (placement == JiaoziOrbBubblePlacement.Side) {
        slideOutHorizontally(tween(FloatingIPBubbleExitMillis)) {
            val distance = 3
            val direction = if (tailOnEnd) 1 else -1
            direction * distance
        }
    } else {
        // Above and Below both move 3 px upward on exit.
        slideOutVertically(tween(FloatingIPBubbleExitMillis)) { -3 }
    }
    return fadeOut(tween(FloatingIPBubbleExitMillis)) +
        scaleOut(
            animationSpec = tween(FloatingIPBubbleExitMillis),
            targetScale = 0.98f,
            transformOrigin = floatingIPBubbleTransformOrigin(tailOnEnd, placement),
        ) +
        offsetExit
}

/**
 * The horizontal pivot is the tail's side. Vertically, Side pivots 22% down, Below at the top edge
 * and Above at the bottom edge, which are the edges where their tails sit.
 */
private fun floatingIPBubbleTransformOrigin(
    tailOnEnd: Boolean,
    placement: JiaoziOrbBubblePlacement,
): TransformOrigin = TransformOrigin(
    pivotFractionX = if (tailOnEnd) 1f else 0f,
    pivotFractionY = when (placement) {
        JiaoziOrbBubblePlacement.Side -> 0.22f
        JiaoziOrbBubblePlacement.Below -> 0f
        JiaoziOrbBubblePlacement.Above -> 1f
    },
)

/**
 * Returns the first visibleCodePoints code points. Zero, negative or empty input gives "", and a
 * count at or past the end returns the whole text. For example, "ab😀c" with 3 becomes "ab😀", four
 * chars, because the emoji takes two.
 */
fun floatingIPTypewriterPrefix(text: String, visibleCodePoints: Int): String {
    if (visibleCodePoints <= 0 || text.isEmpty()) return ""
    if (visibleCodePoints >= text.codePointCount(0, text.length)) return text
    return text.substring(0, text.offsetByCodePoints(0, visibleCodePoints))
}

/**
 * Shared by the body background and its shadow.
 */
private val FloatingIPBubbleShape = RoundedCornerShape(18.5.dp)
/**
 * The gradient runs from this colour to FloatingIPBubbleEnd, across both the body and the tail.
 */
private val FloatingIPBubbleStart = Color(0xFFBBB4FD)
private val FloatingIPBubbleEnd = Color(0xFF4553FF)
private val FloatingIPBubbleSecondaryAction = Color(0xFF9EA4FF)
private val FloatingIPBubblePrimaryText = Color(0xFF4120FF)
/**
 * Enter and exit durations apply to every part of each transition so they finish together.
 */
private const val FloatingIPBubbleEnterMillis = 240
private const val FloatingIPBubbleExitMillis = 180
/**
 * Delay between typewriter steps; it is a Long because delay takes milliseconds as Long.
 */
private const val FloatingIPTypewriterIntervalMillis = 30L
