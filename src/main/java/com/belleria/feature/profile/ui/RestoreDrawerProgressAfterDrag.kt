/*
 * Animates drawer progress to 1 after a cancelled drag, using the given tween.
 */
package com.belleria.feature.profile.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun restoreDrawerProgressAfterDrag(
    progress: Animatable<Float, AnimationVector1D>,
    animationSpec: TweenSpec<Float>,
) {
    // Starting this stops any snap or animation still running on the same Animatable.
    progress.animateTo(1f, animationSpec)
}
