/*
 * Turns drag gestures into drawer progress from 0 to 1, where 1 is fully open. Each horizontal
 * drag step snaps progress by its x distance divided by the drawer width. On release, the drawer
 * is dismissed if the closed distance is over the threshold. Otherwise, and after a cancelled
 * drag, progress animates back to 1. Snaps and animations run in dragScope as coroutines, not
 * inside the gesture loop.
 */
package com.belleria.feature.profile.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

internal suspend fun PointerInputScope.detectProfileDrawerDrag(
    drawerWidthPx: Float,
    progress: Animatable<Float, AnimationVector1D>,
    closeThreshold: Float,
    onDismiss: () -> Unit,
    dragScope: CoroutineScope,
    animationSpec: TweenSpec<Float>,
) {
    detectDragGestures(
        onDragEnd = {
            handleDragEnd(
                drawerWidthPx = drawerWidthPx,
                progress = progress,
                closeThreshold = closeThreshold,
                onDismiss = onDismiss,
                scope = dragScope,
                animationSpec = animationSpec,
            )
        },
        onDragCancel = {
            handleDragCancel(
                scope = dragScope,
                progress = progress,
                animationSpec = animationSpec,
            )
        },
    ) { change, dragAmount ->
        if (!dragAmount.isHorizontalDrawerDrag()) return@detectDragGestures

        // Marks the pointer change as consumed so other handlers see it as taken.
        change.consume()
        // Example: a width of 400px at progress 1 with a drag x of -100 gives 0.75, and clamping
        // keeps the result within 0 to 1.
        val nextProgress = (progress.value + dragAmount.x / drawerWidthPx).coerceIn(0f, 1f)
        dragScope.launch {
            snapDrawerProgress(
                progress = progress,
                nextProgress = nextProgress,
            )
        }
    }
}

/**
 * Mostly vertical steps are ignored, and so are exact diagonals where both magnitudes are equal.
 */
private fun Offset.isHorizontalDrawerDrag(): Boolean = abs(x) > abs(y)

private fun handleDragEnd(
    drawerWidthPx: Float,
    progress: Animatable<Float, AnimationVector1D>,
    closeThreshold: Float,
    onDismiss: () -> Unit,
    scope: CoroutineScope,
    animationSpec: TweenSpec<Float>,
) {
    // Dismiss once dragged past the threshold, otherwise animate back to fully open.
    val closingDistance = drawerWidthPx * (1f - progress.value)
    // Example: a width of 400px at progress 0.75 leaves 100px closed, so a threshold of 80
    // dismisses and a threshold of 120 restores.
    if (closingDistance > closeThreshold) {
        onDismiss()
    } else {
        scope.launch {
            restoreDrawerProgress(progress, animationSpec)
        }
    }
}

private fun handleDragCancel(
    scope: CoroutineScope,
    progress: Animatable<Float, AnimationVector1D>,
    animationSpec: TweenSpec<Float>,
) {
    scope.launch {
        restoreDrawerProgressAfterDrag(progress, animationSpec)
    }
}
