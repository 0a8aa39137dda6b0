/*
 * Renders a chat bubble for voice input. While the presentation has no finalized timestamp, it
 * shows three pulsing dots. Once a timestamp is set, it reveals the transcript one code point at a
 * time, over a duration that scales with the transcript's length. The two pure functions work out
 * that duration and how many code points are visible at a given wall-clock time, and the
 * composable polls them once per frame through produceState until the whole text shows. When the
 * system animator scale is zero, the full text appears at once.
 */
package com.belleria.feature.aiChat.ui

import android.provider.Settings
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.aiChat.VoiceInputPresentation
import kotlin.math.ceil
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

private const val VoiceInputRevealCharactersPerSecond = 110L
private const val VoiceInputRevealMinMillis = 240L
private const val VoiceInputRevealMaxMillis = 1_200L

/**
 * Reveals at 110 characters per second, clamped to 240..1200 ms. For example, 55 characters gives
 * 500 ms, 10 characters gives 90 ms raised to 240, and 200 characters gives 1818 ms capped at
 * 1200. Because of the 240 ms floor, even zero characters yields a nonzero divisor for the
 * progress ratio below.
 */
internal fun voiceInputRevealDurationMillis(characterCount: Int): Long =
    ((characterCount * 1_000L) / VoiceInputRevealCharactersPerSecond)
        .coerceIn(VoiceInputRevealMinMillis, VoiceInputRevealMaxMillis)

internal fun voiceInputVisibleCharacterCount(
    total: Int,
    finalizedAtMillis: Long,
    nowMillis: Long,
    animationsEnabled: Boolean = true,
): Int {
    // With animations off, the reveal is skipped and every code point shows immediately.
    if (!animationsEnabled) return total
    // Elapsed time is floored at zero, so a clock reading earlier than finalizedAtMillis shows
    // nothing instead of a negative count.
    val elapsed = (nowMillis - finalizedAtMillis).coerceAtLeast(0L)
    val progress = (elapsed.toDouble() / voiceInputRevealDurationMillis(total)).coerceIn(0.0, 1.0)
    // Rounding up means any positive progress shows at least one character. For example, with
    // total 55 and 250 ms of a 500 ms reveal elapsed, 27.5 rounds up to 28.
    return ceil(total * progress).toInt().coerceIn(0, total)
}

@Composable
internal fun VoiceInputTranscriptBubble(
    text: String,
    presentation: VoiceInputPresentation,
    modifier: Modifier = Modifier,
) {
    val finalizedAtMillis = presentation.finalizedAtMillis
    val context = LocalContext.current
    // Read once per context. If the setting is missing, the default 1f keeps animations on.
    val animationsEnabled = remember(context) {
        Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) > 0f
    }
    // Counts code points rather than UTF-16 units, so the substring taken later never splits a
    // surrogate pair.
    val characterCount = text.codePointCount(0, text.length)
    // Reveals the finalized transcript frame by frame until every code point is shown.
    val visibleCharacters by produceState(
        initialValue = if (finalizedAtMillis == null) 0
        else voiceInputVisibleCharacterCount(characterCount, finalizedAtMillis, System.currentTimeMillis(), animationsEnabled),
        text,
        finalizedAtMillis,
        animationsEnabled,
    ) {
        // Restarts whenever text, timestamp or animation setting changes. The value is recomputed
        // from elapsed wall-clock time, so a bubble finalized long ago appears complete instead of
        // replaying its reveal.
        value = if (finalizedAtMillis == null) 0
        else voiceInputVisibleCharacterCount(characterCount, finalizedAtMillis, System.currentTimeMillis(), animationsEnabled)
        // A pending transcript needs no loop, because the dots are shown instead.
        if (finalizedAtMillis == null) return@produceState
        while (value < characterCount) {
            value = voiceInputVisibleCharacterCount(
                characterCount,
                finalizedAtMillis,
                System.currentTimeMillis(),
                animationsEnabled,
            )
            // Suspends until the next frame, so the count updates once per frame instead of
            // spinning. The loop ends once every code point is visible.
            withFrameNanos {}
        }
    }

    val shape = RoundedCornerShape(24.dp, 24.dp, 10.dp, 24.dp)
    // Width is capped at 280dp, and animateContentSize smooths the size change when the dots give
    // way to text.
    Box(
        modifier = modifier
            .widthIn(max = 280.dp)
            .animateContentSize(tween(durationMillis = 260, easing = FastOutSlowInEasing))
            .shadow(
                elevation = 8.dp,
                shape = shape,
                clip = false,
                ambientColor = Color(0x140F172A),
                spotColor = Color(0x140F172A),
            )
            .clip(shape)
            .border(1.dp, Color(0x0D0F172A), shape)
            .background(
                brush = Brush.linearGradient(listOf(Color.White, Color(0xFFF1F5F9))),
                shape = shape,
            )
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .clearAndSetSemantics {
                // Semantics are replaced, so screen readers get the full transcript at once rather
                // than the partial reveal. While the transcript is pending, they get a fixed
                // status phrase instead.
                contentDescription = if (finalizedAtMillis == null) "正在识别语音" else text
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        if (finalizedAtMillis == null) {
            VoiceInputGlimmerDots()
        } else {
            Box(contentAlignment = Alignment.TopStart) {
                // Invisible full text keeps the bubble at its final size while the visible text is revealed.
                Text(
                    text = text,
                    color = Color.Transparent,
                    fontSize = 17.sp,
                    lineHeight = 23.sp,
                )
                // Converts the code-point count into a character offset. The clamp keeps the
                // offset within the text.
                val visibleText = text.substring(0, text.offsetByCodePoints(0, visibleCharacters.coerceAtMost(characterCount)))
                Text(
                    text = visibleText,
                    color = Color(0xFF334155),
                    fontSize = 17.sp,
                    lineHeight = 23.sp,
                )
            }
        }
    }
}

@Composable
private fun VoiceInputGlimmerDots() {
    val transition = rememberInfiniteTransition(label = "voice-input-glimmer")
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Each dot's alpha swings between 0.35 and 0.9 over 675 ms. Start delays of 0, 110 and 220
        // ms make the three dots pulse in sequence.
        repeat(3) { index ->
            val alpha by transition.animateFloat(
                initialValue = 0.35f,
                targetValue = 0.9f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 675, delayMillis = index * 110),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "voice-input-dot-$index",
            )
            Box(
                modifier = Modifier
                    .padding(horizontal = 3.dp)
                    .size(5.dp)
                    .clip(RoundedCornerShape(50))
                    .background(Color(0xFF7A83C9).copy(alpha = alpha)),
            )
        }
    }
}
