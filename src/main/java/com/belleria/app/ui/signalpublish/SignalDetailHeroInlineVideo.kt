/*
 * Plays one URL inline in the detail hero with ExoPlayer and mirrors the player's state into
 * Compose state, which drives the progress, the time label and the play icon.
 * SignalDetailHeroInlineVideo owns the player and every mutable holder, then passes them to the
 * pointer-input helpers. A tap either reveals the controls or toggles playback. A horizontal drag
 * moves scrubFraction from a captured start fraction by the dragged pixels divided by the width,
 * and seeks only on release. While dragging is true, the shown progress and time come from
 * scrubFraction instead of the reported position.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.belleria.app.AppGraph
import com.belleria.app.repo.AiVoiceMediaPlaybackLease
import com.belleria.app.repo.AiVoiceOutputPauseSource

/** 单击：控件隐藏时先显示，否则播放 / 暂停（即 [detectHeroTapGestures]）。 */
internal suspend fun PointerInputScope.heroControlsPointerInput(controlsVisible: MutableState<Boolean>, exo: ExoPlayer) =
    detectHeroTapGestures(controlsVisible, exo)

/** 在画面上横向拖动调整进度：从当前进度起算，松手时跳到所选位置；时长未知时不动。 */
internal suspend fun PointerInputScope.heroSeekPointerInput(
    durationMsUpdated: State<Long>,
    positionMsUpdated: State<Long>,
    draggingDelegate: MutableState<Boolean>,
    controlsVisibleDelegate: MutableState<Boolean>,
    surfaceScrubStartFractionDelegate: MutableState<Float>,
    surfaceScrubDragPxDelegate: MutableFloatState,
    scrubFractionDelegate: MutableState<Float>,
    exo: ExoPlayer,
    progress01: Float,
    wPx: Float,
) {
    // The State holders give the latest duration and position at the moment the drag starts.
    // progress01 is only the value captured when this block was set up, so it is just the fallback
    // when the duration is zero or negative. Example: position 30 000 ms of 120 000 ms gives a
    // start fraction of 0.25.
    detectHorizontalDragGestures(
        onDragStart = {
            draggingDelegate.value = true
            controlsVisibleDelegate.value = true
            val dur = durationMsUpdated.value
            surfaceScrubStartFractionDelegate.value = if (dur > 0L) (positionMsUpdated.value.toFloat() / dur).coerceIn(0f, 1f) else progress01
            surfaceScrubDragPxDelegate.floatValue = 0f
            scrubFractionDelegate.value = surfaceScrubStartFractionDelegate.value
        },
        onDragEnd = {
            val dur = durationMsUpdated.value
            if (dur > 0L) exo.seekTo((scrubFractionDelegate.value * dur).toLong().coerceIn(0L, dur))
            draggingDelegate.value = false
            surfaceScrubDragPxDelegate.floatValue = 0f
        },
        onDragCancel = {
            draggingDelegate.value = false
            surfaceScrubDragPxDelegate.floatValue = 0f
        },
    ) { change, dragAmount ->
        change.consume()
        // With no known duration the drag is still consumed but moves nothing, and onDragEnd then
        // skips the seek.
        if (durationMsUpdated.value <= 0L) return@detectHorizontalDragGestures
        // Pixels accumulate from the drag start instead of each delta being added to the fraction,
        // so the fraction is always the start plus the total offset over the width. Example: start
        // 0.25 plus 270 px on a 1080 px surface gives 0.5, and a further 900 px clamps to 1.0.
        surfaceScrubDragPxDelegate.floatValue += dragAmount
        scrubFractionDelegate.value =
            (surfaceScrubStartFractionDelegate.value + surfaceScrubDragPxDelegate.floatValue / wPx).coerceIn(0f, 1f)
    }
}

/**
 * Decides from the player's own isPlaying flag, not the Compose isPlaying state, so it acts on
 * what the player is doing at the moment of the tap.
 */
internal fun toggleHeroPlayPause(exo: ExoPlayer) {
    if (exo.isPlaying) exo.pause() else exo.play()
}

/**
 * Reads isPlaying.value during composition, so the icon and its content description switch between
 * pause and play whenever that state changes.
 */
@Composable
internal fun heroPlayIconContent(isPlaying: MutableState<Boolean>) {
    Icon(
        imageVector = if (isPlaying.value) Icons.Filled.Pause else Icons.Filled.PlayArrow,
        contentDescription = if (isPlaying.value) "暂停" else "播放",
        tint = Color.White,
        modifier = Modifier.size(48.dp),
    )
}

/**
 * 详情页头图里的内嵌视频：自带播放器（进入即播），单击显示控件 / 播放暂停，拖动调进度，底部细进度条；
 * 首帧画出时回调 [onFirstFrameRendered]（调用方据此撤掉封面）。
 */
@Composable
internal fun SignalDetailHeroInlineVideo(
    playUrl: String,
    modifier: Modifier = Modifier,
    onFirstFrameRendered: () -> Unit = {},
    chromeMiddleOverVideo: (@Composable () -> Unit)? = null,
) {
    val context = LocalContext.current
    // Keyed on playUrl, so a new URL builds a new player. The effects below are keyed on exo, so
    // they restart for the new player while the old one's DisposableEffect disposes it.
    val exo = remember(playUrl) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(playUrl))
            prepare()
            playWhenReady = true
        }
    }
    // These holders are shared with the gesture helpers and the content. scrubStart, scrubDragPx
    // and scrubFraction only matter while dragging is true. durationMs starts at 0, which blocks
    // seeking until a positive duration is written.
    val isPlaying = remember { mutableStateOf(false) }
    val controlsVisible = remember { mutableStateOf(true) }
    val dragging = remember { mutableStateOf(false) }
    val scrubStart = remember { mutableStateOf(0f) }
    val scrubDragPx = remember { mutableFloatStateOf(0f) }
    val scrubFraction = remember { mutableStateOf(0f) }
    val durationMs = remember { mutableLongStateOf(0L) }
    val positionMs = remember { mutableLongStateOf(0L) }
    // Wrapped so the listener, built once per player, always calls the latest onFirstFrameRendered
    // from the caller.
    val onFirstFrame = rememberUpdatedState(onFirstFrameRendered)
    DisposableEffect(exo) {
        // Each player gets its own lease on the ducking center, tagged with the same hero source
        // id, and the listener holds that lease.
        val lease = AiVoiceMediaPlaybackLease(
            AppGraph.aiVoiceDuckingCenter,
            "signal-detail-hero",
            AiVoiceOutputPauseSource.AppMedia("signal-detail-hero"),
        )
        val listener = SignalDetailHeroPlayerListener(onFirstFrame = { onFirstFrame.value() }, duckingLease = lease, isPlayingState = isPlaying)
        exo.addListener(listener)
        // The helper gets the lease, the player and the listener before exo.release(), so the
        // player is released last.
        onDispose {
            HeroVideoReleaseAndListenerResult(lease, exo, listener).dispose()
            exo.release()
        }
    }
    // Keyed on exo only, so it keeps running across recompositions and restarts only with a new
    // player.
    LaunchedEffect(exo) { SignalDetailPlaybackPoller(exo, dragging, durationMs, positionMs).invoke(this) }
    // Restarts whenever visibility or dragging changes, so any running hide logic is cancelled and
    // starts again when the controls appear or a scrub begins or ends.
    LaunchedEffect(controlsVisible.value, dragging.value) { SignalDetailControlsAutoHide(controlsVisible, dragging).invoke(this) }
    // The gesture code holds these State wrappers, so it reads current duration and position on
    // every event without being rebuilt.
    val durationUpdated = rememberUpdatedState(durationMs.longValue)
    val positionUpdated = rememberUpdatedState(positionMs.longValue)
    val duration = durationMs.longValue
    // While dragging, the bar follows the finger. Otherwise it shows position over duration,
    // clamped, or 0 when the duration is unknown. Example: 45 000 ms of 180 000 ms gives 0.25.
    val progress = when {
        dragging.value -> scrubFraction.value
        duration > 0L -> (positionMs.longValue.toFloat() / duration).coerceIn(0f, 1f)
        else -> 0f
    }
    // While dragging, the label shows the scrubbed time, truncated to whole seconds. Example:
    // fraction 0.5 of 125 400 ms is 62 700 ms, formatted as 62 s against a total of 125 s.
    val shownMs = if (dragging.value) (scrubFraction.value * duration).toLong() else positionMs.longValue
    val seekLabel = formatSignalRecordingDuration((shownMs / 1000).toInt()) + " / " + formatSignalRecordingDuration((duration / 1000).toInt())
    // The content runs as an extension on the BoxWithConstraints scope, so it can read the box's
    // measured constraints.
    BoxWithConstraints(modifier.background(Color.Black)) {
        SignalDetailHeroInlineVideoContent(
            exo, playUrl, durationUpdated, positionUpdated, progress, chromeMiddleOverVideo, controlsVisible, dragging,
            scrubStart, scrubDragPx, scrubFraction, isPlaying, durationMs, seekLabel,
        ).invoke(this)
    }
}
