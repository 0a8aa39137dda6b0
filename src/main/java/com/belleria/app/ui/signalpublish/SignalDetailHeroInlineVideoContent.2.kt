package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import kotlin.ranges.coerceAtLeast

/**
 * Video layer stacked inside the caller's BoxWithConstraints. The caller owns all the state it
 * reads and writes through these delegates.
 */
internal class SignalDetailHeroInlineVideoContent(
    private val exo: ExoPlayer,
    private val playUrl: String,
    private val durationMsUpdated: State<Long>,
    private val positionMsUpdated: State<Long>,
    private val progress01: Float,
    private val chromeMiddleOverVideo: (@Composable () -> Unit)?,
    private val controlsVisibleDelegate: MutableState<Boolean>,
    private val draggingDelegate: MutableState<Boolean>,
    private val surfaceScrubStartFractionDelegate: MutableState<Float>,
    private val surfaceScrubDragPxDelegate: MutableFloatState,
    private val scrubFractionDelegate: MutableState<Float>,
    private val isPlayingDelegate: MutableState<Boolean>,
    private val durationMsDelegate: MutableLongState,
    private val seekTimeLabel: String,
) {
    @Composable
    operator fun invoke(
        scope: BoxWithConstraintsScope,
    ) {
        // Floored at 1 px so the seek gesture never receives a zero width when the max-width
        // constraint is 0.
        val wPx = scope.constraints.maxWidth.toFloat().coerceAtLeast(1f)
        // Keyed on the player, so the factory lambda is rebuilt only when exo changes.
        val playerView =
            remember(exo) {
                { ctx: Context -> createTexturePlayerView(ctx, exo) }
            }
        AndroidView(factory = playerView, modifier = Modifier.fillMaxSize())
        // Gesture layer over the video surface: controls toggling and drag-to-seek.
        Box(
            modifier = with(scope) { Modifier.matchParentSize() }.pointerInput(controlsVisibleDelegate.value, exo) {
                heroControlsPointerInput(controlsVisibleDelegate, exo)
            }.pointerInput(playUrl, wPx) {
                heroSeekPointerInput(durationMsUpdated = durationMsUpdated, positionMsUpdated = positionMsUpdated, draggingDelegate = draggingDelegate, controlsVisibleDelegate = controlsVisibleDelegate, surfaceScrubStartFractionDelegate = surfaceScrubStartFractionDelegate, surfaceScrubDragPxDelegate = surfaceScrubDragPxDelegate, scrubFractionDelegate = scrubFractionDelegate, exo = exo, progress01 = progress01, wPx = wPx)
            },
        )
        // Hidden while dragging, so the centred seek label below replaces the play button.
        if ((controlsVisibleDelegate.value) && (!draggingDelegate.value)) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                val onPlayPause =
                    remember(exo) {
                        { toggleHeroPlayPause(exo) }
                    }
                IconButton(
                    onClick = onPlayPause,
                ) {
                    heroPlayIconContent(isPlayingDelegate)
                }
            }
        }
        // Drawn after the video and play button, so it stacks above them.
        chromeMiddleOverVideo?.invoke()
        // A duration of 0 means it is not known yet. Without it, no seek time label is shown.
        if ((draggingDelegate.value) && (durationMsDelegate.longValue > 0L)) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = seekTimeLabel, modifier = Modifier.clip(CircleShape).background(Color.Black.copy(alpha = 0.48f)).padding(horizontal = 14.dp, vertical = 8.dp), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // The 20 dp seek bar along the bottom edge appears only once a positive duration is known.
        if (durationMsDelegate.longValue > 0L) {
            BoxWithConstraints(
                modifier = with(scope) { Modifier.fillMaxWidth().height(20.dp).align(Alignment.BottomCenter) },
            ) {
                heroSeekOverlayContent(progress01, playUrl, durationMsUpdated, positionMsUpdated, exo, draggingDelegate, scrubFractionDelegate, controlsVisibleDelegate)
            }
        }
    }
}
