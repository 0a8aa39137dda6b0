/*
 * Plays a video from a URL in Compose by hosting a platform VideoView inside an AndroidView, with
 * a cover image or spinner until the first frame, a tap-to-toggle layer, a progress bar and a play
 * button. One Compose state holds the play state and is reset whenever videoUrl, autoPlay or
 * isPaused changes. The VideoView exists only while that state is not IDLE or isPaused is set. Its
 * listeners write back through rememberUpdatedState holders, the update block matches volume and
 * start/pause to the current state, and onRelease stops playback and clears the shared refs. When
 * isPaused is set, the video plays muted for a short warm-up and then pauses, so a frame is shown
 * as a preview.
 */
package com.belleria.core.ui.components

import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.delay

/**
 * Sizes the box until the prepared player reports a nonzero width and height. Because aspectRatio
 * is remembered per videoUrl, a new URL starts from this value again.
 */
private const val DEFAULT_ASPECT_RATIO = 16f / 9f
/**
 * Milliseconds the muted warm-up plays in isPaused mode before it is paused.
 */
private const val PRELOAD_PLAYBACK_WARMUP_MS = 900L

/**
 * On a null receiver this does nothing, and runCatching discards any exception setVolume throws,
 * so callers can use it before or after the player is valid.
 */
private fun MediaPlayer?.safeSetVolume(left: Float, right: Float) {
    runCatching { this?.setVolume(left, right) }
}

/**
 * Defers the block to the view's message queue and drops it if the view is detached by then, so
 * listener callbacks that arrive around disposal do not change state for a view that is gone.
 */
private fun View.postComposeState(block: () -> Unit) {
    post {
        if (!isAttachedToWindow) return@post
        block()
    }
}

@Composable
fun NcVideoPlayer(
    videoUrl: String,
    coverUrl: String? = null,
    modifier: Modifier = Modifier,
    autoPlay: Boolean = false,
    isPaused: Boolean = false,
    looping: Boolean = false,
    fullscreen: Boolean = false,
    autoThumbnail: Boolean = true,
    showLoading: Boolean = true,
    heightFraction: Float? = null,
    onPlaybackActiveChange: (Boolean) -> Unit = {}
) {
    // Changing videoUrl, autoPlay or isPaused discards the current state and recomputes it.
    // autoPlay takes precedence: autoPlay=true with isPaused=true starts as PLAYING, and isPaused
    // alone starts as PAUSED.
    val playStateHolder = remember(videoUrl, autoPlay, isPaused) {
        mutableStateOf(
            when {
                autoPlay -> PlayState.PLAYING
                isPaused -> PlayState.PAUSED
                else -> PlayState.IDLE
            }
        )
    }
    var playState by playStateHolder
    // The player's listeners are set once per view, so they read these to reach the current
    // isPaused, looping and play state rather than those of the composition that made the view.
    val currentPlayStateHolder by rememberUpdatedState(playStateHolder)
    val currentIsPaused by rememberUpdatedState(isPaused)
    val currentLooping by rememberUpdatedState(looping)
    // These values are keyed on videoUrl, so a new URL resets ratio, progress, first-frame,
    // prepared and orientation flags together.
    var aspectRatio by remember(videoUrl) { mutableFloatStateOf(DEFAULT_ASPECT_RATIO) }
    var progress by remember(videoUrl) { mutableFloatStateOf(0f) }
    var hasFirstFrame by remember(videoUrl) { mutableStateOf(false) }
    // Shared by the factory, the listeners, update, onRelease and both click handlers, which reach
    // the live view and player through it.
    val refs = remember(videoUrl) { NcVideoPlayerRefs() }
    // Limits the muted warm-up to once per URL, even if the prepared listener runs again.
    var preloadStrategyStarted by remember(videoUrl) { mutableStateOf(false) }
    var mediaPrepared by remember(videoUrl) { mutableStateOf(false) }
    // Stays null until dimensions are known, and only true selects the heightFraction sizing.
    var isVertical by remember(videoUrl) { mutableStateOf<Boolean?>(null) }

    // Restarts whenever playState changes, and the coroutine is cancelled when it changes, so
    // polling runs only while playing.
    LaunchedEffect(playState) {
        if (playState != PlayState.PLAYING) return@LaunchedEffect

        while (true) {
            val videoView = refs.videoView
            if (videoView != null && videoView.duration > 0) {
                // The duration check avoids dividing by zero before the duration is known. For
                // example, a position of 2500 ms in a 10000 ms video gives 0.25.
                progress = videoView.currentPosition.toFloat() / videoView.duration.toFloat()
            }
            delay(250)
        }
    }

    val configuration = LocalConfiguration.current
    val screenHeightDp = configuration.screenHeightDp
    var boxModifier = modifier
    // fullscreen leaves the caller's modifier unchanged. A vertical video with heightFraction gets
    // a fixed height; for example, an 800 dp screen with 0.6 gives 480 dp. Every other case fills
    // the width at the video's aspect ratio.
    boxModifier = when {
        fullscreen -> boxModifier
        heightFraction != null && isVertical == true ->
            boxModifier
                .fillMaxWidth()
                .height((screenHeightDp * heightFraction).dp)
        else -> boxModifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
    }
    // The black background shows around a letterboxed or not yet rendered video.
    boxModifier = boxModifier
        .then(if (fullscreen) Modifier.fillMaxSize() else Modifier)
        .background(Color.Black)

    Box(
        modifier = boxModifier,
        contentAlignment = Alignment.Center
    ) {
        // Order of precedence: with autoThumbnail off there is no image, and a nonblank coverUrl
        // comes next. Otherwise a snapshot URL is built for matching hosts, and any other host
        // gets null.
        val thumbUrl = remember(coverUrl, videoUrl) {
            if (!autoThumbnail) {
                null
            } else if (!coverUrl.isNullOrBlank()) {
                coverUrl
            } else {
                // OSS-hosted videos can serve their first frame as a snapshot image
                when {
                    videoUrl.contains("aliyuncs.com") ->
                        "$videoUrl?x-oss-process=video/snapshot,t_0,f_jpg"
                    Regex(".*\\.oss[.-].*\\.com.*").matches(videoUrl) ->
                        "$videoUrl?x-oss-process=video/snapshot,t_0,f_jpg"
                    else -> null
                }
            }
        }
        // Covers the view until the first frame renders, and always in isPaused mode, where it
        // sits over the paused preview.
        if (thumbUrl != null && (!hasFirstFrame || isPaused)) {
            NcImage(
                url = thumbUrl,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // The spinner appears only when no cover image is available to fill the wait.
        if (showLoading && !hasFirstFrame && thumbUrl == null) {
            CircularProgressIndicator(
                modifier = Modifier.size(28.dp),
                color = Color.White.copy(alpha = 0.9f),
                trackColor = Color.White.copy(alpha = 0.22f)
            )
        }

        // When playState returns to IDLE outside isPaused, this branch leaves the composition,
        // onRelease runs and the VideoView is discarded.
        if (playState != PlayState.IDLE || isPaused) {
            // key(videoUrl) forces a new view and factory run for a new URL instead of reusing the
            // old view with the old URI.
            key(videoUrl) {
                AndroidView(
                    factory = { ctx ->
                        FrameLayout(ctx).apply {
                            val videoView = VideoView(ctx)
                            addView(
                                videoView,
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    Gravity.CENTER
                                )
                            )
                            // A fresh view starts with no pending warm-up runnable from a previous
                            // view.
                            refs.videoView = videoView
                            refs.preloadWarmupRunnable = null
                            videoView.setVideoURI(Uri.parse(videoUrl))
                            videoView.setOnPreparedListener { mp ->
                                refs.mediaPlayer = mp
                                // mediaPrepared gates the volume calls in update, since
                                // refs.mediaPlayer is only set from here.
                                mediaPrepared = true
                                val width = mp.videoWidth
                                val height = mp.videoHeight
                                // When the player reports no size yet, the default ratio and the
                                // null orientation are kept.
                                if (width > 0 && height > 0) {
                                    aspectRatio = width.toFloat() / height.toFloat()
                                    isVertical = width < height
                                }
                                // Reads looping through the updated-state holder, so the value
                                // comes from the latest composition.
                                mp.isLooping = currentLooping
                                // Preview path: the player stays muted and is started briefly only
                                // for the warm-up.
                                if (currentIsPaused) {
                                    mp.safeSetVolume(0f, 0f)
                                    // Play muted briefly so a frame is rendered, then pause
                                    if (!preloadStrategyStarted) {
                                        preloadStrategyStarted = true
                                        videoView.start()
                                        val runnable = Runnable {
                                            if (!videoView.isAttachedToWindow) return@Runnable
                                            runCatching {
                                                if (videoView.isPlaying) {
                                                    videoView.pause()
                                                }
                                            }
                                            // Writes through the holder so it reaches the state
                                            // object that is current when the timer fires.
                                            currentPlayStateHolder.value = PlayState.PAUSED
                                        }
                                        // Kept in refs so onRelease can cancel it if the view goes
                                        // away within the warm-up window.
                                        refs.preloadWarmupRunnable = runnable
                                        videoView.postDelayed(runnable, PRELOAD_PLAYBACK_WARMUP_MS)
                                    }
                                } else {
                                    // Starts with sound only if the state is still PLAYING when
                                    // preparation finishes, for example after the play button
                                    // moved the state from IDLE to PLAYING and created this view.
                                    if (currentPlayStateHolder.value == PlayState.PLAYING) {
                                        mp.safeSetVolume(1f, 1f)
                                        mp.start()
                                        onPlaybackActiveChange(true)
                                        currentPlayStateHolder.value = PlayState.PLAYING
                                    }
                                }
                            }
                            // Rendering start hides the cover and spinner. Returning false leaves
                            // the info event unconsumed.
                            videoView.setOnInfoListener { _, what, _ ->
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    hasFirstFrame = true
                                }
                                false
                            }
                            videoView.setOnCompletionListener {
                                if (currentLooping) {
                                    // On completion with looping on, playback restarts from 0. The
                                    // volume follows isPaused, and the state is set back to
                                    // PLAYING.
                                    videoView.postComposeState {
                                        refs.mediaPlayer.safeSetVolume(
                                            if (currentIsPaused) 0f else 1f,
                                            if (currentIsPaused) 0f else 1f
                                        )
                                        runCatching {
                                            videoView.seekTo(0)
                                            videoView.start()
                                        }
                                        if (!currentIsPaused) {
                                            onPlaybackActiveChange(true)
                                        }
                                        progress = 0f
                                        // Kept true so the cover does not reappear during the
                                        // restart.
                                        hasFirstFrame = true
                                        currentPlayStateHolder.value = PlayState.PLAYING
                                    }
                                } else {
                                    // Without looping, the state goes to IDLE, which removes the
                                    // view outside isPaused and shows the play button. The flags
                                    // are cleared so the cover shows again.
                                    videoView.postComposeState {
                                        progress = 0f
                                        hasFirstFrame = false
                                        mediaPrepared = false
                                        onPlaybackActiveChange(false)
                                        currentPlayStateHolder.value = PlayState.IDLE
                                    }
                                }
                            }
                            // Same reset as a non-looping completion. Returning true marks the
                            // error as handled by this listener.
                            videoView.setOnErrorListener { _, _, _ ->
                                videoView.postComposeState {
                                    progress = 0f
                                    hasFirstFrame = false
                                    mediaPrepared = false
                                    onPlaybackActiveChange(false)
                                    currentPlayStateHolder.value = PlayState.IDLE
                                }
                                true
                            }
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { _ ->
                        val videoView = refs.videoView ?: return@AndroidView
                        val mp = refs.mediaPlayer
                        if (isPaused) {
                            // In isPaused mode, update only keeps the player muted and does not
                            // start or pause it.
                            if (mediaPrepared) {
                                mp.safeSetVolume(0f, 0f)
                            }
                        } else if (playState == PlayState.PLAYING) {
                            // Volume is restored only once prepared, because the player reference
                            // is null before that.
                            if (mediaPrepared) {
                                mp.safeSetVolume(1f, 1f)
                            }
                            // Starts the view when it is not playing; runCatching discards any
                            // exception start throws.
                            if (!videoView.isPlaying) {
                                runCatching { videoView.start() }
                            }
                            // This runs on every update pass while playing, so callers may receive
                            // true repeatedly, not only on a change.
                            onPlaybackActiveChange(true)
                        } else if (playState == PlayState.PAUSED && videoView.isPlaying) {
                            // Pauses only if the view is actually playing, which avoids reporting
                            // false again when already paused.
                            runCatching { videoView.pause() }
                            onPlaybackActiveChange(false)
                        }
                    },
                    onRelease = { container ->
                        onPlaybackActiveChange(false)
                        refs.videoView?.let { videoView ->
                            refs.preloadWarmupRunnable?.let(videoView::removeCallbacks)
                            // Playback is stopped only while the view is still a child of the
                            // container being released.
                            if (videoView.parent === container) {
                                runCatching { videoView.stopPlayback() }
                            }
                        }
                        refs.preloadWarmupRunnable = null
                        refs.videoView = null
                        refs.mediaPlayer = null
                    }
                )
            }

            // The tap layer and the progress bar are omitted in isPaused mode.
            if (!isPaused) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                val videoView = refs.videoView ?: return@clickable
                                when (playState) {
                                    // Tapping toggles between playing and paused, reporting each
                                    // change to onPlaybackActiveChange.
                                    PlayState.PLAYING -> {
                                        videoView.pause()
                                        onPlaybackActiveChange(false)
                                        playState = PlayState.PAUSED
                                    }
                                    PlayState.PAUSED -> {
                                        videoView.start()
                                        onPlaybackActiveChange(true)
                                        playState = PlayState.PLAYING
                                    }
                                    // In the IDLE state, taps here do nothing; starting from IDLE
                                    // is left to the play button.
                                    PlayState.IDLE -> Unit
                                }
                            }
                        )
                )

                // Clamped because the computed fraction could leave the 0..1 range.
                LinearProgressIndicator(
                    progress = { progress.coerceIn(0f, 1f) },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(3.dp),
                    color = Color.White,
                    trackColor = Color.White.copy(alpha = 0.3f)
                )
            }
        }

        // The button shows whenever playback is not running outside isPaused mode, which covers
        // both IDLE and PAUSED.
        AnimatedVisibility(
            visible = !isPaused && playState != PlayState.PLAYING,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Icon(
                imageVector = Icons.Default.PlayArrow,
                contentDescription = "Play Video",
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.4f))
                    .clickable {
                        when (playState) {
                            // Moving from IDLE to PLAYING creates the view, and the prepared
                            // listener performs the actual start.
                            PlayState.IDLE -> playState = PlayState.PLAYING
                            PlayState.PAUSED -> {
                                // From PAUSED, the existing view resumes directly without being
                                // prepared again.
                                refs.videoView?.start()
                                onPlaybackActiveChange(true)
                                playState = PlayState.PLAYING
                            }
                            PlayState.PLAYING -> Unit
                        }
                    }
                    .padding(12.dp),
                tint = Color.White.copy(alpha = 0.8f)
            )
        }
    }
}
