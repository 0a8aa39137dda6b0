/*
 * Runs one press-to-release gesture on the carousel: it follows the first pointer down until it
 * lifts, then turns a horizontal drag into a new selection or resolves a tap. The live drag offset
 * goes into the shared dragPxDelegate so the deck can draw it. That offset is reset to zero when
 * the press starts and again once a drag resolves.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.math.hypot

/**
 * Handles carousel card drag/tap gestures.
 */
internal suspend fun AwaitPointerEventScope.exploreCarouselGesture(
    cards: List<ExploreCardModel>,
    touchSlopPx: Float,
    swipeSpanPx: Float,
    selectedIndex: Int,
    swipeThresholdPx: Float,
    onSelectedIndexChange: (Int) -> Unit,
    pointerInputScope: PointerInputScope,
    stageScale: Float,
    entryProgress: Float,
    onCardConfirmed: (ExploreCardModel) -> Unit,
    tapStepJobDelegate: MutableState<Job?>,
    dragPxDelegate: MutableFloatState,
    scope: CoroutineScope,
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    // A new touch cancels any running tap-step job first, since that job is handed the same drag
    // state.
    tapStepJobDelegate.value?.cancel()
    dragPxDelegate.floatValue = 0f
    var moved = false
    var totalDx = 0f
    var totalDy = 0f
    var change = down
    do {
        val event = awaitPointerEvent()
        // If the tracked pointer drops out of an event, the gesture ends with no selection change
        // and no tap, and dragPx is left as it was.
        change = event.changes.firstOrNull { it.id == down.id } ?: return
        val delta = change.positionChange()
        totalDx += delta.x
        totalDy += delta.y
        val accDist = hypot(totalDx, totalDy)
        // Dragging only starts once the pointer leaves the touch slop and there is more than one card
        if (!moved && cards.size > 1 && accDist > touchSlopPx) {
            moved = true
        }
        if (moved) {
            // Only horizontal travel moves the deck, and vertical travel counts only toward the
            // slop. For example, with swipeSpanPx 300, a totalDx of -450 is stored as -300.
            val clamped = totalDx.coerceIn(-swipeSpanPx, swipeSpanPx)
            dragPxDelegate.floatValue = clamped
            change.consume()
        }
    } while (change.pressed)
    if (moved) {
        // The target is taken from the clamped drag, not from the raw totalDx.
        val targetIndex = exploreCarouselSwipeTargetIndex(
            selectedIndex = selectedIndex,
            total = cards.size,
            dragPx = dragPxDelegate.floatValue,
            thresholdPx = swipeThresholdPx,
        )
        // The offset is zeroed before the selection callback, so the deck settles on the new index
        // without leftover drag.
        dragPxDelegate.floatValue = 0f
        if (targetIndex != selectedIndex) {
            onSelectedIndexChange(targetIndex)
        }
    } else {
        // A press that never left the slop is a tap, hit-tested at the release position.
        val tapIndex = exploreCarouselTapTargetIndexPx(
            touchXPx = change.position.x,
            touchYPx = change.position.y,
            density = pointerInputScope.density,
            cardIds = cards.map { it.id },
            selectedIndex = selectedIndex,
            total = cards.size,
            stageScale = stageScale,
            entryProgress = entryProgress,
        )
        // A tap on the selected card confirms it, and a tap on another card animates a step toward
        // it. A null result, meaning no card was hit, does nothing.
        if (tapIndex == selectedIndex) {
            onCardConfirmed(cards[selectedIndex])
        } else if (tapIndex != null) {
            animateTapStep(
                selectedIndex = selectedIndex,
                cards = cards,
                scope = scope,
                animationJob = tapStepJobDelegate,
                swipeSpanPx = swipeSpanPx,
                onStep = onSelectedIndexChange,
                dragPx = dragPxDelegate,
                dragDirection = tapIndex,
            )
        }
    }
}
