package com.belleria.app.ui.explore

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlinx.coroutines.Job
import kotlin.math.abs
import kotlin.math.min

// This part of the file holds the carousel deck: it lays out the explore cards
// around the selected index, drops the ones that are fully faded, draws the rest
// in z-order, and adds the swipe and tap gestures when they are enabled.
//
// Members used here, declared in other parts:
//   private fun ExploreCardModel.renderHeight(stackDepth: Int): Float
//   private fun ExploreCardItem(model, scale, modifier, stackDepth, active)

@Composable
private fun ExploreCarouselDeck(
    cards: List<ExploreCardModel>,
    selectedIndex: Int,
    onSelectedIndexChange: (Int) -> Unit,
    gesturesEnabled: Boolean,
    stageScale: Float,
    entryProgress: Float,
    onCardConfirmed: (ExploreCardModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    if (cards.isEmpty()) return
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on cards and selection, so any leftover drag resets to zero once the selected index
    // changes or the list is replaced.
    val dragOffsetPx = remember(cards, selectedIndex) { mutableFloatStateOf(0f) }
    val tapAdvanceJob = remember { mutableStateOf<Job?>(null) }
    val cardWidthPx = with(density) { (184f * stageScale).dp.toPx() }
    // A swipe must travel 22% of a card width to switch, e.g. about 40px when the card is 184px
    // wide.
    val switchThreshold = 0.22f * cardWidthPx
    // Drag as a fraction of one card width, e.g. 92px over 184px gives 0.5. The zero check keeps a
    // zero stageScale from dividing by zero.
    val deckDragProgress = if (cardWidthPx <= 0f) 0f else dragOffsetPx.floatValue / cardWidthPx
    val deckScale = stageScale * 2.42f
    val deckCenterX = stageScale * 196f
    val deckCenterY = stageScale * 346f
    val touchSlopPx = with(density) { 8.dp.toPx() }

    val gestureModifier = if (gesturesEnabled) {
        // Gesture handling restarts whenever one of these keys changes, so it never works from an
        // old selection or scale.
        Modifier.pointerInput(cards.size, selectedIndex, gesturesEnabled, stageScale, entryProgress) {
            awaitEachGesture {
                exploreCarouselGesture(
                    cards = cards,
                    touchSlopPx = touchSlopPx,
                    cardWidthPx = cardWidthPx,
                    selectedIndex = selectedIndex,
                    switchThreshold = switchThreshold,
                    onSelectedIndexChange = onSelectedIndexChange,
                    pointerScope = this@pointerInput,
                    stageScale = stageScale,
                    depthProgress = entryProgress,
                    onCardConfirmed = onCardConfirmed,
                    tapAdvanceJob = tapAdvanceJob,
                    dragOffsetPx = dragOffsetPx,
                    coroutineScope = coroutineScope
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
            val rawStyle = exploreCarouselSlotStyle(signedDistance + deckDragProgress, card.id)
            // Depth is capped at 2, so every card two or more slots away gets the same entry
            // style.
            val depth = min(2, abs(signedDistance))
            Triple(index, card, exploreCarouselEntryStyle(rawStyle, entryProgress, depth))
        }.filter { (_, _, style) -> style.alpha > 0.01f }
        // Ascending zIndex puts front cards last. The sort is stable, so ties keep list order.
        val orderedCards = renderableCards.sortedWith(
            compareBy<Triple<Int, ExploreCardModel, ExploreCarouselSlotStyle>>({ (_, _, style) -> style.zIndex })
        )

        orderedCards.forEach { (index, card, style) ->
            val finalScale = style.scale * deckScale
            val renderedWidth = card.width * finalScale
            val renderedHeight = card.renderHeight(0) * finalScale
            // style.x and style.y are in stage units; subtracting half the rendered size centres
            // the card on the deck centre.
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
                        alpha = style.alpha
                        rotationZ = style.rotation
                    },
                0,
                active
            )
        }
    }
}
