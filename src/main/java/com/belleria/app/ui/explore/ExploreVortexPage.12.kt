package com.belleria.app.ui.explore

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import kotlin.math.sin

@Composable
private fun VoicePromptPanel(
    listening: Boolean,
    pressed: Boolean,
    enabled: Boolean,
    level: Float,
    phase: Float,
    onStart: () -> Unit,
    onEnd: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Pressed wins over listening, so the press bump does not jitter with input level. For
    // example, level 0.5 while listening gives 1.04, and pressed gives 1.06. The 120 ms tween
    // smooths the frame-to-frame changes in level.
    val scale by animateFloatAsState(
        targetValue = when {
            pressed -> 1.06f
            listening -> 1f + level * 0.08f
            else -> 1f
        },
        animationSpec = tween(durationMillis = 120),
        label = "voice_button_scale"
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(168.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // A full-height scrim that fades in toward the bottom, so the content behind the panel
        // blends into it.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(168.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color(0x94FAFAFC),
                            Color(0xF5FAFAFC)
                        )
                    )
                )
        )
        val groundGlowSize = 124.dp
        val groundGlowTop = 21.dp
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = groundGlowTop + ExploreVoiceMicClusterExtraDown)
                .size(groundGlowSize)
                .blur(18.dp)
                .background(
                    Brush.radialGradient(
                        colorStops = arrayOf(
                            0.0f to Color.White.copy(alpha = 0.14f),
                            0.34f to Color.White.copy(alpha = 0.09f),
                            0.53f to NcColors.socialPrimary600.copy(alpha = 0.065f),
                            0.68f to NcColors.socialPrimary600.copy(alpha = 0.024f),
                            1.0f to Color.Transparent
                        )
                    ),
                    shape = CircleShape
                )
        )
        // These offsets keep the cluster concentric: glow 21 + 124/2, ring 39 + 88/2 and button 53
        // + 60/2 all centre at 83dp below the top, before ExploreVoiceMicClusterExtraDown.
        // Changing one size means changing its offset too.
        val buttonY = groundGlowTop + 18.dp
        val orbitalRingSize = 88.dp
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = buttonY + ExploreVoiceMicClusterExtraDown)
                .size(orbitalRingSize)
                .shadow(
                    elevation = 10.dp,
                    shape = CircleShape,
                    clip = false,
                    ambientColor = Color.White.copy(alpha = 0.28f),
                    spotColor = NcColors.socialPrimary600.copy(alpha = 0.1f)
                )
                .blur(1.2.dp)
                .background(
                    Brush.radialGradient(
                        colorStops = arrayOf(
                            0.0f to Color.Transparent,
                            0.54f to Color.Transparent,
                            0.61f to Color.White.copy(alpha = 0.2f),
                            0.69f to Color.White.copy(alpha = 0.74f),
                            0.78f to Color.White.copy(alpha = 0.28f),
                            1.0f to Color.Transparent
                        )
                    ),
                    shape = CircleShape
                )
        )
        val waveformY = 53.dp
        // SpaceBetween across a fixed 372dp pushes the two clusters to the outer edges, with the
        // button between them.
        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = waveformY + ExploreVoiceMicClusterExtraDown)
                .width(372.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            WaveCluster(
                leading = true,
                enabled = enabled,
                level = level,
                phase = phase
            )
            WaveCluster(
                leading = false,
                enabled = enabled,
                level = level,
                phase = phase
            )
        }
        val buttonSize = 60.dp
        // Declared after the waveform row, so the button draws over the middle of the row and
        // takes touches there.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = waveformY + ExploreVoiceMicClusterExtraDown)
                .graphicsLayer { scaleX = scale; scaleY = scale }
                .shadow(
                    elevation = 16.dp,
                    shape = CircleShape,
                    clip = false,
                    ambientColor = NcColors.socialPrimary600.copy(alpha = 0.060f),
                    spotColor = NcColors.socialPrimary600.copy(alpha = 0.220f)
                )
                .size(buttonSize)
                .clip(CircleShape)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.White,
                            NcColors.socialPrimary50,
                            NcColors.socialPrimary100
                        )
                    ),
                    CircleShape
                )
                .border(1.dp, Color.White.copy(alpha = 0.92f), CircleShape)
                .pointerInput(Unit) {
                    // Hold to talk: start on press, end once the pointer is released or gone.
                    awaitEachGesture {
                        // Starts even if another handler already consumed the down, so the hold
                        // still begins over a consumed press. Consuming the down keeps ancestors
                        // from treating it as a tap or the start of a drag.
                        val down = awaitFirstDown(requireUnconsumed = false)
                        down.consume()
                        onStart()
                        var waiting = true
                        while (waiting) {
                            val event = awaitPointerEvent()
                            // A null change means the tracked pointer has left the event stream.
                            // That counts as a release, so each exit from the loop reaches onEnd
                            // and the talk session is never left open.
                            val change = event.changes.firstOrNull { it.id == down.id }
                            if (change == null) {
                                waiting = false
                            } else {
                                // Each move is consumed while held, so a drag that starts on the
                                // button stays with the hold and is not taken by an enclosing
                                // scroll.
                                change.consume()
                                if (!change.pressed) {
                                    waiting = false
                                }
                            }
                        }
                        onEnd()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(buttonSize + 20.dp)
                    .graphicsLayer {
                        // sin is in -1..1, so this scale swings between 1.0 and 1.28. The 3.35
                        // factor sets how fast it pulses relative to phase.
                        val glowScale = if (listening) 1f + (sin(phase * 3.35f) + 1f) * 0.14f else 1f
                        scaleX = glowScale
                        scaleY = glowScale
                        // Louder input dims the glow. Level 0 gives 0.62 and level 1 gives 0.36.
                        // The clamp bounds out-of-range levels, so level 2 would give 0.10, which
                        // is raised to 0.12. When not listening, alpha 0 hides the glow while it
                        // stays laid out.
                        alpha = if (listening) (0.62f - level * 0.26f).coerceIn(0.12f, 0.65f) else 0f
                    }
                    .blur(6.dp)
                    .background(
                        Brush.radialGradient(
                            colorStops = arrayOf(
                                0.0f to NcColors.socialPrimary600.copy(alpha = 0.18f),
                                0.42f to NcColors.socialPrimary600.copy(alpha = 0.08f),
                                1.0f to Color.Transparent
                            )
                        ),
                        shape = CircleShape
                    )
            )
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = (-10).dp)
                    .width(44.dp)
                    .height(15.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        Brush.verticalGradient(
                            colorStops = arrayOf(
                                0.0f to Color.White.copy(alpha = 0.52f),
                                0.9f to Color.Transparent
                            )
                        )
                    )
            )
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clip(CircleShape)
                    .background(
                        Brush.radialGradient(
                            colorStops = arrayOf(
                                0.0f to Color.Transparent,
                                0.52f to Color.Transparent,
                                0.70f to Color.White.copy(alpha = 0.62f),
                                0.83f to Color.White.copy(alpha = 0.20f),
                                1.0f to Color.Transparent
                            )
                        )
                    )
            )
            Icon(
                imageVector = Icons.Filled.Mic,
                contentDescription = "按住说话",
                modifier = Modifier.size(31.dp),
                tint = NcColors.socialPrimary600
            )
        }
        // This offset does not add ExploreVoiceMicClusterExtraDown, so the caption stays put when
        // the cluster shifts. At 130dp it sits just below the button's 113dp bottom edge.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = 130.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "按住说话",
                color = Color(0xFF475569),
                fontSize = 10.sp,
                fontWeight = FontWeight.Black
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = "说出你的想法，分身来帮你连上",
                color = Color(0xFFCBD5E1),
                fontSize = 7.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 9.sp
            )
        }
    }
}
