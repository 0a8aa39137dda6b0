/*
 * Draws a voice-call icon that gently pulses in size over an animated ring aura whose color,
 * alpha, timing and ring scale come from a spec resolved from the call presentation. The public
 * glyph reads the system animator setting once and passes it down as the aura's playing flag, so
 * both effects freeze together when animations are off. The aura canvas is larger than the icon's
 * box and is drawn first, so its rings spread around and behind the image.
 */
package com.belleria.core.ui.jiaozi

import android.animation.ValueAnimator
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.R
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

@Composable
fun NcJiaoziVoiceCallIpGlyph(
    iconSize: Dp,
    presentation: JiaoziVoiceCallPresentation,
    modifier: Modifier = Modifier,
    scale: Float = 1.6936f,
    intensity: Float = 1f,
) {
    // Read once, then remembered. When animators are disabled, the breath target equals its start,
    // so the image stays at 1x.
    val motionEnabled = remember { ValueAnimator.areAnimatorsEnabled() }
    val transition = rememberInfiniteTransition(label = "voice_call_ip")
    val breath by transition.animateFloat(
        initialValue = 1f,
        targetValue = if (motionEnabled) 1.035f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1350, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "voice_call_ip_breath",
    )
    Box(
        modifier = modifier.size(iconSize),
        contentAlignment = Alignment.Center,
    ) {
        // requiredSize ignores the Box bounds, so the aura overflows symmetrically. For example, a
        // 48dp icon with the default scale gets a canvas of about 81.3dp.
        JiaoziVoiceCallIpAura(
            presentation = presentation,
            auraSize = iconSize,
            playing = motionEnabled,
            intensity = intensity,
            modifier = Modifier.requiredSize(iconSize * scale),
        )
        Image(
            painter = painterResource(R.drawable.jiaozi_voice_call_ip),
            contentDescription = "实时语音通话中",
            modifier = Modifier
                .size(iconSize)
                .graphicsLayer {
                    // The scale oscillates between 1 and 1.035 every 1350ms, centered because
                    // graphicsLayer scales about the middle by default.
                    scaleX = breath
                    scaleY = breath
                },
        )
    }
}

@Composable
private fun JiaoziVoiceCallIpAura(
    presentation: JiaoziVoiceCallPresentation,
    auraSize: Dp,
    playing: Boolean,
    intensity: Float,
    modifier: Modifier = Modifier,
) {
    // Keyed only on phase and audioLevel, so changes to other presentation fields keep the
    // previous spec.
    val spec = remember(presentation.phase, presentation.audioLevel) {
        JiaoziVoiceCallAuraSpec.resolve(presentation)
    }
    val transition = rememberInfiniteTransition(label = "voice_call_ip_aura")
    // Linear 0-to-1 sweep that jumps back to 0. A new spec duration restarts the timing.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = spec.animationDurationMillis,
                easing = LinearEasing,
            ),
            repeatMode = RepeatMode.Restart,
        ),
        label = "voice_call_ip_aura_progress",
    )
    // A fixed mid-cycle frame is shown when motion is off.
    val level = if (playing) progress else 0.35f
    Canvas(
        modifier = modifier.graphicsLayer { alpha = spec.canvasAlpha },
    ) {
        val primary = Color(spec.colorArgb)
        val secondary = Color(0xFFA78BFA)
        // The radius comes from the icon size, not the canvas, so the extra canvas area is room
        // for rings to grow outward.
        val baseRadius = auraSize.toPx() / 2f
        val scaledIntensity = intensity.coerceIn(0.8f, 1.6f)
        // Intensity is clamped first. An intensity of 2 becomes 1.6, giving a 2.4dp stroke.
        val stroke = (1.5f * scaledIntensity).dp.toPx()
        drawCircle(
            color = primary.copy(alpha = (0.06f * scaledIntensity).coerceAtMost(0.10f)),
            radius = baseRadius * (level * 0.10f + 1.06f),
        )
        // Alpha falls to zero as level reaches 1, so the restart jump back to 0 happens while the
        // ring is invisible.
        drawCircle(
            color = primary.copy(
                alpha = (spec.primaryAlpha * scaledIntensity * (1f - level)).coerceAtMost(0.52f),
            ),
            radius = baseRadius * spec.primaryScale(level),
            style = Stroke(width = stroke),
        )
        // The second ring runs 0.42 of a cycle ahead and wraps. A level of 0.7 gives 0.12, so it
        // fades in near-fully while the primary ring is fading out.
        val secondaryLevel = (level + 0.42f) % 1f
        drawCircle(
            color = secondary.copy(
                alpha = (spec.secondaryAlpha * scaledIntensity * (1f - secondaryLevel)).coerceAtMost(0.28f),
            ),
            radius = baseRadius * spec.secondaryScale(secondaryLevel),
            style = Stroke(width = stroke),
        )
    }
}
