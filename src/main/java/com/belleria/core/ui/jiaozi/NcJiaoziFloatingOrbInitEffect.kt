package com.belleria.core.ui.jiaozi

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/** Snaps the rendered orb onto the current center, then marks the orb as initialized. */
internal suspend fun NcJiaoziFloatingOrbInitEffect(
    renderedCenterX: Animatable<Float, AnimationVector1D>,
    renderedCenterY: Animatable<Float, AnimationVector1D>,
    centerXPx: MutableFloatState,
    centerYPx: MutableFloatState,
    initialized: MutableState<Boolean>,
) {
    // The snap is suspending and finishes before the flag below is set, so initialization is never
    // marked while rendered and target centers differ.
    snapRenderedToCenter(
        renderedCenterX,
        renderedCenterY,
        centerXPx,
        centerYPx,
    )
    // Reached only after the snap returns; if it throws or the coroutine is cancelled, initialized
    // stays false.
    initialized.value = true
}
