/*
 * Draws a loading icon that spins in repeating two-turn cycles while isActive is true, and when it
 * turns false, finishes the current turn so the icon settles at its start angle. One Animatable
 * holds an ever-growing angle, and the layer draws it modulo 360. The effect restarts whenever
 * isActive or stopDurationMillis changes, which cancels the running loop. Preset changes are read
 * at the start of each cycle without a restart.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.feature.aiChat.R
import kotlinx.coroutines.isActive

@Composable
fun AiChatSpinner(
    isActive: Boolean,
    modifier: Modifier = Modifier,
    size: Dp = 18.dp,
    preset: AiChatSpinnerMotionPreset = AiChatSpinnerMotionPreset.Generating,
    stopDurationMillis: Int = 220
) {
    // The angle keeps growing across cycles instead of wrapping, so each cycle animates from the
    // current value to value + 720.
    val rotation = remember { Animatable(0f) }
    val currentPreset by rememberUpdatedState(preset)

    LaunchedEffect(isActive, stopDurationMillis) {
        if (!isActive) {
            // Finish the current turn so the icon comes to rest at its start angle.
            val normalized = ((rotation.value % 360f) + 360f) % 360f
            // Anything under one degree counts as already at rest. For example, rotation 1000
            // normalizes to 280, so the icon turns 80 more to land on 1080.
            val distanceToStart = if (normalized < 1f) {
                0f
            } else {
                360f - normalized
            }
            if (distanceToStart > 0f) {
                rotation.animateTo(
                    rotation.value + distanceToStart,
                    tween(durationMillis = stopDurationMillis, easing = LinearOutSlowInEasing)
                )
            }
            return@LaunchedEffect
        }

        // This condition reads the Boolean parameter, which is true in this branch, so coroutine
        // cancellation is checked separately after each cycle.
        while (isActive) {
            val activePreset = currentPreset
            rotation.animateTo(
                targetValue = rotation.value + 720f,
                animationSpec = keyframes {
                    // With Generating, the angle reaches start + 500 at 1100 ms and start + 720 at
                    // 2600 ms, where start is the value when the cycle begins.
                    durationMillis = activePreset.cycleDurationMillis
                    (rotation.value + activePreset.accelerateTargetDegrees)
                        .at(activePreset.accelerateDurationMillis).using(FastOutLinearInEasing)
                    (rotation.value + 720f)
                        .at(activePreset.cycleDurationMillis).using(LinearOutSlowInEasing)
                }
            )
            if (!this.isActive) break
        }
    }

    Image(
        painter = painterResource(id = R.drawable.aichat_talk_load),
        contentDescription = null,
        modifier = modifier
            .size(size)
            .graphicsLayer { rotationZ = rotation.value % 360f }
    )
}
