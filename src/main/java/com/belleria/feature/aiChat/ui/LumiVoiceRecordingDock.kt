/*
 * Shows a full-window overlay for hold-to-talk voice recording, with a hint line and a state shown
 * at the bottom edge. The overlay hosts a Popup whose position provider always places it at the
 * window origin. A full-size Box inside it pins the dock to the bottom. The dock draws a pulsing
 * glow image behind a column of content. Depending on the two flags, that column shows either a
 * processing spinner with a label, or a hint text above a 36-bar animated waveform.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.belleria.feature.aiChat.R

/** 将弹窗固定在窗口原点 */
val LumiRecordingDockBottomWindowPositionProvider = object : PopupPositionProvider {
    // Ignores the anchor and content size. The Popup therefore starts at the top-left of the
    // window, and bottom placement is left to the full-size Box inside it.
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset = IntOffset(0, 0)
}

/**
 * Wraps the dock in a non-focusable, unclipped Popup so it can draw over the whole window,
 * including outside the caller's own bounds.
 */
@Composable
fun LumiVoiceRecordingDockOverlay(
    visible: Boolean,
    isCancelPending: Boolean,
    isProcessing: Boolean = false,
) {
    // Returning early removes the Popup from composition, so hiding the overlay disposes the
    // window rather than drawing an empty one.
    if (!visible) return

    Popup(
        popupPositionProvider = LumiRecordingDockBottomWindowPositionProvider,
        properties = PopupProperties(
            focusable = false,
            excludeFromSystemGesture = true,
            clippingEnabled = false,
        ),
    ) {
        // The Box fills the popup window, which lets BottomCenter alignment place the dock at the
        // window's bottom edge.
        Box(modifier = Modifier.fillMaxSize()) {
            LumiVoiceRecordingDock(
                isCancelPending = isCancelPending,
                isProcessing = isProcessing,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * 按住说话录音态面板：
 * - 松手发送：发光图+白色波纹
 * - 上滑取消：取消发光图+红色波纹
 * - 识别中：进度圈+提示文字
 */
@Composable
fun LumiVoiceRecordingDock(
    isCancelPending: Boolean,
    modifier: Modifier = Modifier,
    isProcessing: Boolean = false,
) {
    // Fixed height gives the glow image a constant area to stretch over with FillBounds, whatever
    // the dock's width.
    val dockHeight = 520.dp
    val pulseTransition = rememberInfiniteTransition(label = "voiceGlowPulse")
    // Scale swings from 1.0 to 1.06 in 900 ms and back again, so one full pulse takes 1800 ms.
    val pulseScale by pulseTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.06f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "voiceGlowPulseScale",
    )
    // Only the glow image changes with the cancel state; the pulse animation keeps running across
    // the switch.
    val glowRes = if (isCancelPending) {
        R.drawable.aichat_voice_cancel_glow
    } else {
        R.drawable.aichat_voice_record_glow
    }
    // Clipping keeps the pulsed image, up to 6% larger than the box, from drawing outside the 520
    // dp area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(dockHeight)
            .graphicsLayer { clip = true },
        contentAlignment = Alignment.BottomCenter,
    ) {
        Image(
            painter = painterResource(id = glowRes),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = pulseScale
                    scaleY = pulseScale
                    // Scaling from the bottom centre keeps the lower edge fixed, so growth goes up
                    // and sideways. At 1.06 the 520 dp image reaches about 551 dp, and the extra
                    // roughly 31 dp above the top is clipped.
                    transformOrigin = TransformOrigin(0.5f, 1f)
                },
            contentScale = ContentScale.FillBounds,
        )

        // Navigation-bar padding plus 48 dp keeps the hint and waveform above the system bar area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = 48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Processing takes priority over the cancel flag, and the waveform is not shown while
            // processing.
            if (isProcessing) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(14.dp),
                        color = Color(0xFFAAB8C7),
                        strokeWidth = 2.dp,
                    )
                    Text(
                        text = "识别中...",
                        color = Color(0xFFAAB8C7),
                        fontSize = 15.sp,
                    )
                }
            } else {
                Text(
                    text = if (isCancelPending) "松开取消" else "松开发送，上滑取消",
                    color = Color.White.copy(alpha = 0.95f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                )

                Spacer(modifier = Modifier.height(22.dp))
                LumiRecordingWaveform(isCancelPending = isCancelPending)
            }
        }
    }
}

@Composable
private fun LumiRecordingWaveform(isCancelPending: Boolean) {
    // Red bars with higher alpha mark the cancel state; white bars with alpha 0.85 mark the send
    // state.
    val wave = if (isCancelPending) Color(0xFFFF480B) else Color.White

    LumiRecordingWaveformBars(
        alpha = if (isCancelPending) 0.92f else 0.85f,
        barColor = wave,
    )
}

/** 录音面板底部的动态波纹条 */
@Composable
private fun LumiRecordingWaveformBars(
    alpha: Float,
    barColor: Color = Color.White,
) {
    val infinite = androidx.compose.animation.core.rememberInfiniteTransition(label = "waveform")
    val barHeight = 14.dp
    val barWidth = 4f

    // Peak heights follow the index: multiples of 4 reach 14, other even indices reach 10, and odd
    // ones reach 6. For example, indices 0 to 4 peak at 14, 6, 10, 6, 14. Durations of 300, 400 or
    // 500 ms and start delays of 0 to 200 ms keep neighbouring bars out of step.
    val bars = List(36) { index ->
        val maxHeight = when {
            index % 4 == 0 -> 14f
            index % 2 == 0 -> 10f
            else -> 6f
        }
        
        infinite.animateFloat(
            initialValue = 4f,
            targetValue = maxHeight,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 300 + (index % 3) * 100, 
                    delayMillis = (index % 5) * 50
                ),
                repeatMode = RepeatMode.Reverse
            ),
            label = "bar_$index"
        )
    }

    // Row height equals the tallest peak of 14, and centring lets each bar grow both up and down
    // from the middle. The value 4 sets both the bar width and the gap.
    Row(
        modifier = Modifier.height(barHeight),
        horizontalArrangement = Arrangement.spacedBy(barWidth.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reading each animated value during composition redraws the bars on every animation
        // frame.
        bars.forEach { animHeight ->
            Box(
                modifier = Modifier
                    .size(width = barWidth.dp, height = animHeight.value.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(barColor.copy(alpha = alpha)),
            )
        }
    }
}
