/*
 * Plays the double-tap heart: it shows the heart, pops its scale up and back, holds, fades it out,
 * then hides it, about 1050 ms in all (250 + 100 + 400 + 300).
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun playDoubleTapHeart(
    heartScale: Animatable<Float, AnimationVector1D>,
    heartAlpha: Animatable<Float, AnimationVector1D>,
    showDoubleTapHeart: MutableState<Boolean>,
) {
    showDoubleTapHeart.value = true
    // Snapping first resets scale and alpha left by any earlier run before animating.
    heartScale.snapTo(0.3f)
    heartAlpha.snapTo(1f)
    heartScale.animateTo(1.2f, tween(250))
    heartScale.animateTo(1f, tween(100))
    delay(400)
    heartAlpha.animateTo(0f, tween(300))
    showDoubleTapHeart.value = false
}
