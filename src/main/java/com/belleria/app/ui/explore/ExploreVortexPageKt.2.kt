package com.belleria.app.ui.explore

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun dragPxOf(state: MutableFloatState): Float = state.floatValue

internal fun jobOf(state: MutableState<Job?>): Job? = state.value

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
    // A null direction means no step is taken, so nothing is animated or cancelled.
    val stepDirection = exploreCarouselTapStepDirection(
        dragDirection,
        selectedIndex,
        cards.size,
    ) ?: return

    // Cancelling the previous job first keeps two animations from writing dragPx at once.
    jobOf(animationJob)?.cancel()
    setJob(
        animationJob,
        scope.launch {
            val span = if (stepDirection < 0) -swipeSpanPx else swipeSpanPx
            animate(
                initialValue = dragPxOf(dragPx),
                targetValue = span,
                animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing),
            ) { value, _ ->
                setDragPx(dragPx, value)
            }
            // If the job is cancelled mid-animation, animate throws and neither onStep nor the
            // reset runs.
            onStep(stepIndex(selectedIndex, cards, stepDirection))
            setDragPx(dragPx, 0f)
        },
    )
}

// A negative direction advances to the next card, any other value goes back, wrapping around.
private fun stepIndex(selectedIndex: Int, cards: List<ExploreCardModel>, stepDirection: Int): Int =
    when {
        // Adding cards.size keeps the index non-negative, e.g. index 0 of 3 going back gives (0 -
        // 1 + 3) % 3 = 2.
        stepDirection < 0 -> (selectedIndex + 1) % cards.size
        else -> (selectedIndex - 1 + cards.size) % cards.size
    }
