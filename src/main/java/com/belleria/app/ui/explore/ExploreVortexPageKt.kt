/*
 * Renders the explore cards as a deck around the selected index and drives swipe and tap stepping
 * through shared drag-offset and animation-job state. The deck composable holds a drag offset in
 * pixels and the running step job, and passes both to a per-gesture handler. That handler can call
 * animateTapStep, which animates the offset to a full card width, reports the new index and zeroes
 * the offset. Each recomposition turns the offset into a fractional deck position, so cards slide,
 * fade and re-stack while a drag or step animation runs. The tag pill and its tone icon draw a
 * card's gradient label, with every size scaled by one factor.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlinx.coroutines.Job
import kotlin.math.abs
import kotlin.math.min
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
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
import androidx.compose.ui.unit.sp
import kotlin.math.max

// This part of the file holds the carousel deck: it lays out the explore cards
// around the selected index, drops the ones that are fully faded, draws the rest
// in z-order, and adds the swipe and tap gestures when they are enabled.
//
// Members used here, declared in other parts:
//   private fun ExploreCardModel.renderHeight(stackDepth: Int): Float
//   private fun ExploreCardItem(model, scale, modifier, stackDepth, active)

@Composable
internal fun ExploreCarouselDeck(
    cards: List<ExploreCardModel>,
    selectedIndex: Int,
    onSelectedIndexChange: (Int) -> Unit,
    gesturesEnabled: Boolean,
    stageScale: Float,
    entryProgress: Float,
    onCardConfirmed: (ExploreCardModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no cards there is nothing to lay out, and the modulo in stepIndex would divide by zero.
    if (cards.isEmpty()) return
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on cards and selectedIndex, so a new selection or list starts from a fresh zero offset
    // instead of carrying over the previous drag.
    val dragOffsetPx = remember(cards, selectedIndex) { mutableFloatStateOf(0f) }
    // Not keyed, so a running step job outlives recompositions and the next tap or swipe can still
    // cancel it.
    val tapAdvanceJob = remember { mutableStateOf<Job?>(null) }
    // The gesture block reads these through state, so it always calls the latest callbacks without
    // being restarted when only the lambdas change.
    val currentOnSelectedIndexChange = rememberUpdatedState(onSelectedIndexChange)
    val currentOnCardConfirmed = rememberUpdatedState(onCardConfirmed)
    // One card width in pixels, used both as the full swipe span and as the unit for drag
    // progress.
    val cardWidthPx = with(density) { (184f * stageScale).dp.toPx() }
    // A drag must pass 22% of a card width to count as a switch, e.g. about 40.5 px when the width
    // is 184 px.
    val switchThreshold = 0.22f * cardWidthPx
    // Converts the pixel offset to card widths, e.g. 92 px over a 184 px width gives 0.5; the
    // guard avoids dividing by a zero width when stageScale is 0.
    val deckDragProgress = if (cardWidthPx <= 0f) 0f else dragOffsetPx.floatValue / cardWidthPx
    // The deck scale and centre point are given in stage units and multiplied by stageScale, so
    // the whole deck grows and shrinks together.
    val deckScale = stageScale * 2.42f
    val deckCenterX = stageScale * 196f
    val deckCenterY = stageScale * 346f
    val touchSlopPx = with(density) { 8.dp.toPx() }

    // When gestures are disabled no pointer handling is attached at all, so the deck only
    // displays.
    val gestureModifier = if (gesturesEnabled) {
        // Any change to these keys cancels and restarts the pointer coroutine, so the handler
        // never works with a stale index, card list or scale.
        Modifier.pointerInput(cards, selectedIndex, gesturesEnabled, stageScale, entryProgress) {
            // The handler runs once per gesture and shares the drag state and step job with the
            // composition, so the offset it writes moves the cards on the next frame.
            awaitEachGesture {
                exploreCarouselGesture(
                    cards = cards,
                    touchSlopPx = touchSlopPx,
                    swipeSpanPx = cardWidthPx,
                    selectedIndex = selectedIndex,
                    swipeThresholdPx = switchThreshold,
                    onSelectedIndexChange = { currentOnSelectedIndexChange.value(it) },
                    pointerInputScope = this@pointerInput,
                    stageScale = stageScale,
                    entryProgress = entryProgress,
                    onCardConfirmed = { currentOnCardConfirmed.value(it) },
                    tapStepJobDelegate = tapAdvanceJob,
                    dragPxDelegate = dragOffsetPx,
                    scope = coroutineScope
                )
            }
        }
    } else {
        Modifier
    }

    Box(
        modifier = modifier
            .then(gestureModifier)
    ) {
        val renderableCards = cards.mapIndexed { index, card ->
            val signedDistance = exploreCarouselSignedDistance(index, selectedIndex, cards.size)
            // Adding the fractional drag progress moves every card between its slots, e.g. a card
            // one slot away with progress -0.5 is styled as if half a slot away.
            val rawStyle = exploreCarouselSlotStyle(signedDistance + deckDragProgress, card.id)
            // Depth counts whole slots from the selection, capped at 2, so cards two or more slots
            // away get the same entry styling.
            val depth = min(2, abs(signedDistance))
            Triple(index, card, exploreCarouselEntryStyle(rawStyle, entryProgress, depth))
        }.filter { (_, _, style) -> style.alpha > 0.01f }
        // Sorting by ascending zIndex composes the front cards last, in the same order the zIndex
        // modifier stacks them.
        val orderedCards = renderableCards.sortedWith(
            compareBy<Triple<Int, ExploreCardModel, ExploreCarouselSlotStyle>>({ (_, _, style) -> style.zIndex })
        )

        orderedCards.forEach { (index, card, style) ->
            val finalScale = style.scale * deckScale
            // The card is scaled about its centre; e.g. stageScale 1, style scale 1, x 0 and card
            // width 100 give a final scale of 2.42, a width of 242 and a left offset of 196 - 121
            // = 75.
            val renderedWidth = card.width * finalScale
            val renderedHeight = card.renderHeight(0) * finalScale
            val xPx = deckCenterX + style.x * stageScale - renderedWidth / 2f
            val yPx = deckCenterY + style.y * stageScale - renderedHeight / 2f
            val active = index == selectedIndex
            ExploreCardItem(
                card,
                finalScale,
                Modifier
                    .offset(xPx.dp, yPx.dp)
                    .zIndex(style.zIndex)
                    .graphicsLayer {
                        // Alpha and rotation are applied in the graphics layer, so they change the
                        // drawing only and leave layout unchanged.
                        alpha = style.alpha
                        rotationZ = style.rotation
                    },
                0,
                active
            )
        }
    }
}

/**
 * These four helpers are the only places that read and write the shared drag offset and job state
 * used by the tap-step animation.
 */
internal fun dragPxOf(state: MutableFloatState): Float = state.floatValue

internal fun jobOf(state: MutableState<Job?>): Job? = state.value

internal fun setDragPx(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

internal fun setJob(state: MutableState<Job?>, job: Job?) {
    state.value = job
}

/**
 * Animates one step in the direction derived from the drag, then reports the new index through
 * onStep.
 */
internal fun animateTapStep(
    selectedIndex: Int,
    cards: List<ExploreCardModel>,
    scope: CoroutineScope,
    animationJob: MutableState<Job?>,
    swipeSpanPx: Float,
    onStep: (Int) -> Unit,
    dragPx: MutableFloatState,
    dragDirection: Int,
) {
    // A null direction means no step should happen, so the function returns without touching the
    // offset or the running job.
    val stepDirection = exploreCarouselTapStepDirection(
        dragDirection,
        selectedIndex,
        cards.size,
    ) ?: return

    // Cancelling an earlier step first means only one animation writes the offset at a time.
    jobOf(animationJob)?.cancel()
    setJob(
        animationJob,
        scope.launch {
            // A negative direction slides the deck a full card width to the left and a positive
            // one to the right.
            val span = if (stepDirection < 0) -swipeSpanPx else swipeSpanPx
            // Starting from the current offset continues a partial drag smoothly; if the job is
            // cancelled, animate throws and neither onStep nor the reset below runs.
            animate(
                initialValue = dragPxOf(dragPx),
                targetValue = span,
                animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing),
            ) { value, _ ->
                setDragPx(dragPx, value)
            }
            // Reports the new index before zeroing the offset.
            onStep(stepIndex(selectedIndex, cards, stepDirection))
            setDragPx(dragPx, 0f)
        },
    )
}

// A negative direction advances to the next card, any other value goes back, wrapping around.
private fun stepIndex(selectedIndex: Int, cards: List<ExploreCardModel>, stepDirection: Int): Int =
    when {
        // For example, with 5 cards, index 4 and a negative direction give (4 + 1) % 5 = 0, while
        // index 0 and a positive direction give (0 - 1 + 5) % 5 = 4.
        stepDirection < 0 -> (selectedIndex + 1) % cards.size
        else -> (selectedIndex - 1 + cards.size) % cards.size
    }

/**
 * Draws the card's label as a fully rounded pill with a horizontal gradient from tagStart to
 * tagEnd, a tone icon and one line of bold white text, all sized by scale.
 */
@Composable
internal fun ExploreCardTagPill(
    model: ExploreCardModel,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    // Dark models get a fainter border (12% white) than light ones (45% white).
    val borderColor = if (model.dark) {
        Color.White.copy(alpha = 0.12f)
    } else {
        Color.White.copy(alpha = 0.45f)
    }
    // A 999 dp corner radius is larger than any pill height here, so both ends come out as half
    // circles.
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
        // The icon is 14 units square and the text 8.5 units, both multiplied by scale, so the
        // pill keeps its proportions.
        ExploreCardTagToneIcon(
            tone = model.tagTone(),
            start = model.tagStart,
            end = model.tagEnd,
            iconSize = (14f * scale).dp,
        )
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
 * Draws a gradient disc with a white glyph chosen by tone, with every shape placed as a fraction
 * of the canvas width and height so the icon scales with iconSize.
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
        // The 0.6 dp value is used only as an inset on each side of the disc; nothing is stroked
        // with it.
        val stroke = 0.6f.dp.toPx()
        // Gradient disc, inset slightly from the canvas edge
        drawOval(
            brush = Brush.horizontalGradient(listOf(start, end)),
            topLeft = Offset(stroke, stroke),
            size = Size(w - stroke * 2f, h - stroke * 2f),
        )
        // Outlines are drawn at 94% white and the inner lines at 80% white, so the lines read as
        // detail on top of the main shape.
        val iconLight = Color.White.copy(alpha = 0.94f)
        val iconMuted = Color.White.copy(alpha = 0.8f)
        // Glyph drawn on top of the disc, chosen by tone
        when (tone) {
            ExploreCardTagTone.User -> {
                // A circle above a rounded bar.
                drawOval(iconLight, Offset(w * 0.34f, h * 0.2f), Size(w * 0.32f, h * 0.32f))
                drawRoundRect(
                    iconLight,
                    Offset(w * 0.28f, h * 0.54f),
                    Size(w * 0.44f, h * 0.2f),
                    cornerRadius = CornerRadius(w * 0.12f),
                )
            }
            ExploreCardTagTone.Content -> {
                // A tall rounded rectangle with two short bars inside it.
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
                // Each 0.22-wide circle is offset by half its width, 0.11, so that it is centred
                // on 0.36 or 0.64 of the width.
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
                // Three circles with the middle one raised, above a rounded bar.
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
