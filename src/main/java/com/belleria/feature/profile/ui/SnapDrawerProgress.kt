/*
 * Jumps drawer progress straight to a new value without animating.
 */
package com.belleria.feature.profile.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun snapDrawerProgress(
    progress: Animatable<Float, AnimationVector1D>,
    nextProgress: Float,
) {
    // Any animation running on progress is stopped first.
    progress.snapTo(nextProgress)
}
