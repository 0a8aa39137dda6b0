/*
 * Shows an inline ExoPlayer video in a hero area, with gesture layers, a centered play/pause
 * button, a seek-time bubble and a thin bottom progress bar. The class holds the player and
 * Compose states shared with its caller, and it draws everything when invoked inside a
 * BoxWithConstraints scope. During a drag, the private bar composable writes scrubFraction and the
 * dragging flag. That flag hides the play button, shows the seek label and thickens the bar.
 * Releasing the drag seeks the player.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import kotlin.ranges.coerceAtLeast
import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * 详情页 Hero 内嵌 ExoPlayer 的细进度条及其拖动区域。
 */
@Composable
private fun BoxWithConstraintsScope.SignalDetailHeroInlineVideoContent(
    progress01: Float,
    playUrl: String,
    durationMsUpdated: State<Long>,
    positionMsUpdated: State<Long>,
    exo: ExoPlayer,
    dragging: MutableState<Boolean>,
    scrubFraction: MutableState<Float>,
    controlsVisible: MutableState<Boolean>,
) {
    // The width is floored at 1 px so that dividing a drag delta by it never divides by zero
    // before layout.
    val wPx = constraints.maxWidth.toFloat().coerceAtLeast(1f)
    // The filled width scales with progress. For example, a 360.dp width at progress 0.5 gives
    // 180.dp. Progress is not clamped here.
    val filledW = maxWidth * progress01
    // The remembered block lets pointerInput below restart only when the states, player or width
    // change, not on every recomposition.
    val innerDragPointer = remember<suspend PointerInputScope.() -> Unit>(
        durationMsUpdated,
        positionMsUpdated,
        exo,
        wPx,
    ) {
        {
            // A drag starts at the current playback fraction, moves by dragAmount / wPx per event
            // and stays clamped to 0..1. With a 60000 ms duration and a 15000 ms position it
            // starts at 0.25. Moving 108 px right on a 1080 px bar adds 0.1, so release seeks to
            // 21000 ms.
            detectHorizontalDragGestures(
                onDragStart = {
                    dragging.value = true
                    // 从当前播放位置开始拖动
                    val dur = durationMsUpdated.value
                    scrubFraction.value = if (dur > 0L) {
                        (positionMsUpdated.value.toFloat() / dur).coerceIn(0f, 1f)
                    } else {
                        // When the duration is unknown the scrub starts at 0, and the release
                        // handler then skips the seek.
                        0f
                    }
                },
                onDragEnd = {
                    val dur = durationMsUpdated.value
                    if (dur > 0L) {
                        // The player seeks only on release, and a cancelled drag clears the
                        // dragging flag without seeking.
                        exo.seekTo((scrubFraction.value * dur).toLong())
                    }
                    dragging.value = false
                },
                onDragCancel = {
                    dragging.value = false
                },
                onHorizontalDrag = { change, dragAmount ->
                    change.consume()
                    scrubFraction.value = (scrubFraction.value + dragAmount / wPx).coerceIn(0f, 1f)
                },
            )
        }
    }
    // The key includes playUrl, so switching videos restarts the drag detector.
    val videoTapModifier = Modifier
        .fillMaxSize()
        .pointerInput(playUrl, wPx, innerDragPointer)
    Box(modifier = videoTapModifier, contentAlignment = Alignment.TopStart) {
        // The track is slightly darker while the controls are hidden.
        val trackAlpha = if (controlsVisible.value) 0.45f else 0.55f
        // 拖动时进度条加粗
        val barHeight = if (dragging.value) 6.dp else 4.dp
        Box(
            Modifier
                .fillMaxWidth()
                .height(barHeight)
                .align(Alignment.BottomCenter)
                .background(Color.Black.copy(alpha = trackAlpha))
        )
        Box(
            Modifier
                .width(filledW)
                .height(barHeight)
                .align(Alignment.BottomStart)
                .background(Color.White)
        )
    }
}

/**
 * Every MutableState is owned by the caller, so writes made here and there are seen by both sides.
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
        val wPx = scope.constraints.maxWidth.toFloat().coerceAtLeast(1f)
        val playerView =
            remember(exo) {
                { ctx: Context -> createTexturePlayerView(ctx, exo) }
            }
        AndroidView(factory = playerView, modifier = Modifier.fillMaxSize())
        // Gesture layer over the video surface: controls toggling and drag-to-seek.
        Box(
            modifier = with(scope) { Modifier.matchParentSize() }.pointerInput(controlsVisibleDelegate.value, exo) {
                // This handler is keyed on the visibility value, so it restarts each time the
                // controls show or hide.
                heroControlsPointerInput(controlsVisibleDelegate, exo)
            }.pointerInput(playUrl, wPx) {
                // This second detector on the same layer restarts only when the video or the width
                // changes.
                heroSeekPointerInput(durationMsUpdated = durationMsUpdated, positionMsUpdated = positionMsUpdated, draggingDelegate = draggingDelegate, controlsVisibleDelegate = controlsVisibleDelegate, surfaceScrubStartFractionDelegate = surfaceScrubStartFractionDelegate, surfaceScrubDragPxDelegate = surfaceScrubDragPxDelegate, scrubFractionDelegate = scrubFractionDelegate, exo = exo, progress01 = progress01, wPx = wPx)
            },
        )
        // Both this button and the seek label are centered, so the button is hidden during a drag
        // to keep them from overlapping.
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
        // Caller-supplied chrome is composed after the play button, so it is drawn above it.
        chromeMiddleOverVideo?.invoke()
        // The seek label needs a known duration as well as an active drag.
        if ((draggingDelegate.value) && (durationMsDelegate.longValue > 0L)) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = seekTimeLabel, modifier = Modifier.clip(CircleShape).background(Color.Black.copy(alpha = 0.48f)).padding(horizontal = 14.dp, vertical = 8.dp), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // The bar and its drag strip appear only when the duration is positive, which matches the
        // seek guard inside them.
        if (durationMsDelegate.longValue > 0L) {
            // The 20 dp strip gives the 4–6 dp bar a larger touch area, and its constraints supply
            // the bar's width.
            BoxWithConstraints(
                modifier = with(scope) { Modifier.fillMaxWidth().height(20.dp).align(Alignment.BottomCenter) },
            ) {
                // This call resolves to the private extension function, not to the class
                // constructor, because its eight arguments match the function and
                // BoxWithConstraints supplies the receiver.
                SignalDetailHeroInlineVideoContent(progress01, playUrl, durationMsUpdated, positionMsUpdated, exo, draggingDelegate, scrubFractionDelegate, controlsVisibleDelegate)
            }
        }
    }
}
