/*
 * Animates drawer progress back to 1, the fully open value, using the given tween.
 */
package com.belleria.feature.profile.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun restoreDrawerProgress(
    progress: Animatable<Float, AnimationVector1D>,
    animationSpec: TweenSpec<Float>,
) {
    // Suspends until the animation ends or another animation on the same progress interrupts it.
    progress.animateTo(
        targetValue = 1f,
        animationSpec = animationSpec,
    )
}
