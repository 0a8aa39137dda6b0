/*
 * Owns one looping ExoPlayer for a signal video and mirrors its state into Compose-observable
 * properties. Callers bind media with switchToMedia and then change inputs through updateMode,
 * setOverlayBlocking, onAppForegroundChanged and togglePlayback. Each of these ends in
 * applyPlayback, which turns the combined inputs into playWhenReady, volume and the audio-ducking
 * lease. The player listener writes readiness, playing, first-frame, size and error state back
 * into those properties. releaseAll must be the last call, because the player is released and the
 * store cannot be reused.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import com.belleria.app.AppGraph
import com.belleria.app.repo.AiVoiceMediaPlaybackLease
import com.belleria.app.repo.AiVoiceOutputPauseCenter
import com.belleria.app.repo.AiVoiceOutputPauseSource

class SignalVideoPlayerStore(
    context: Context,
    private val duckingCenter: AiVoiceOutputPauseCenter = AppGraph.aiVoiceDuckingCenter,
) {
    /**
     * The lease is marked playing only for audible ACTIVE playback. It is released on every other
     * path, on error and in releaseAll.
     */
    private val duckingLease = AiVoiceMediaPlaybackLease(
        duckingCenter,
        "signal-video-player-store",
        AiVoiceOutputPauseSource.AppMedia("signal-video-player-store"),
    )

    private val appContext: Context = context.applicationContext
    private var appInForeground = true

    /**
     * Callbacks only update observable flags, except that the first rendered frame also ends
     * preload warm-up.
     */
    private val listener: Player.Listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            exoPlaybackStateReady = playbackState == Player.STATE_READY
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            this@SignalVideoPlayerStore.isPlaying = isPlaying
        }

        override fun onRenderedFirstFrame() {
            hasRenderedFirstFrame = true
            playbackError = null
            // PRELOAD plays muted until a frame is decoded, then pauses. This leaves a frame ready
            // to show when the video becomes ACTIVE.
            if (desiredMode == SignalVideoPlaybackMode.PRELOAD && !preloadWarmupCompleted) {
                preloadWarmupCompleted = true
                player.playWhenReady = false
                refreshProgress()
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            exoHasNonZeroVideoSize = videoSize.width > 0 && videoSize.height > 0
        }

        // An error stops the playing flag and drops ducking. The error stays set until the next
        // rendered frame or a media switch.
        override fun onPlayerError(error: PlaybackException) {
            playbackError = error
            isPlaying = false
            duckingLease.release()
        }
    }

    /**
     * Built once per store and looped with REPEAT_MODE_ONE, so progress wraps back to zero instead
     * of ending.
     */
    val player: ExoPlayer = ExoPlayer.Builder(appContext, createDvFallbackRenderersFactory(appContext))
        .setLoadControl(signalVideoLoadControl)
        .build()
        .apply {
            repeatMode = Player.REPEAT_MODE_ONE
            addListener(listener)
        }

    private var overlayBlocksPlayback = false
    private var preloadWarmupCompleted = false
    /**
     * The player position when the mode last entered ACTIVE. refreshProgress measures the advance
     * from here.
     */
    private var activateAnchorPositionMs = 0L
    private var activePlaybackMuted = false
    var boundSignalId by mutableStateOf<String?>(null)
        private set
    var boundVideoUrl by mutableStateOf<String?>(null)
        private set
    var hasRenderedFirstFrame by mutableStateOf(false)
        private set
    var exoPlaybackStateReady by mutableStateOf(false)
        private set
    var exoHasNonZeroVideoSize by mutableStateOf(false)
        private set
    var isPlaying by mutableStateOf(false)
        private set
    var desiredMode by mutableStateOf(SignalVideoPlaybackMode.PAUSED)
        private set
    var hasAdvancedAfterActivate by mutableStateOf(false)
        private set
    var progress by mutableFloatStateOf(0f)
        private set
    var playbackError by mutableStateOf<PlaybackException?>(null)
        private set

    fun switchToMedia(
        signalId: String,
        videoUrl: String,
        playbackMode: SignalVideoPlaybackMode = SignalVideoPlaybackMode.PAUSED,
        hardStop: Boolean = true,
        activePlaybackMuted: Boolean = false,
    ) {
        // For the same signal and URL nothing is reloaded; only the mute flag and mode are
        // reapplied.
        if (boundSignalId == signalId && boundVideoUrl == videoUrl) {
            if (this.activePlaybackMuted != activePlaybackMuted) {
                this.activePlaybackMuted = activePlaybackMuted
                applyPlayback()
            }
            updateMode(playbackMode)
            return
        }
        // All per-media state is reset and the old item is paused through applyPlayback before the
        // new media is bound.
        hasRenderedFirstFrame = false
        exoPlaybackStateReady = false
        exoHasNonZeroVideoSize = false
        hasAdvancedAfterActivate = false
        preloadWarmupCompleted = false
        playbackError = null
        progress = 0f
        desiredMode = SignalVideoPlaybackMode.PAUSED
        applyPlayback()
        boundSignalId = signalId
        boundVideoUrl = videoUrl
        this.activePlaybackMuted = activePlaybackMuted
        val mediaItem = MediaItem.fromUri(videoUrl)
        // Takes a full stop-and-set when asked or when the playlist is empty. Otherwise it swaps
        // item 0 in place and seeks to its default position.
        if (hardStop || player.mediaItemCount <= 0) {
            player.stop()
            player.setMediaItem(mediaItem)
        } else {
            // 常规切 URL：不整体 stop，直接替换当前条目
            player.replaceMediaItem(0, mediaItem)
            player.seekToDefaultPosition(0)
        }
        player.prepare()
        updateMode(playbackMode)
        // Starts playback only under the same foreground and overlay conditions that applyPlayback
        // checks.
        if (playbackMode == SignalVideoPlaybackMode.ACTIVE && appInForeground && !overlayBlocksPlayback) player.play()
    }

    fun updateMode(mode: SignalVideoPlaybackMode) {
        // Leaving ACTIVE snapshots progress. Entering ACTIVE records the anchor and clears
        // hasAdvancedAfterActivate.
        if (desiredMode == SignalVideoPlaybackMode.ACTIVE && mode != SignalVideoPlaybackMode.ACTIVE) {
            refreshProgress()
        }
        if (desiredMode != SignalVideoPlaybackMode.ACTIVE && mode == SignalVideoPlaybackMode.ACTIVE) {
            activateAnchorPositionMs = player.currentPosition.coerceAtLeast(0)
            hasAdvancedAfterActivate = false
        }
        desiredMode = mode
        applyPlayback()
    }

    /** 覆盖层阻挡播放时暂停并清除 video surface。 */
    fun setOverlayBlocking(blocking: Boolean) {
        // The surface is not reattached when blocking ends; only playback is reapplied.
        overlayBlocksPlayback = blocking
        if (blocking) {
            player.playWhenReady = false
            player.clearVideoSurface()
        }
        applyPlayback()
    }

    /** 记录前后台状态并重新应用播放策略。 */
    fun onAppForegroundChanged(active: Boolean) {
        appInForeground = active
        applyPlayback()
    }

    fun togglePlayback() {
        // Decides from the player's real playing state rather than desiredMode, so a warming
        // PRELOAD becomes PAUSED.
        desiredMode = if (player.isPlaying) SignalVideoPlaybackMode.PAUSED else SignalVideoPlaybackMode.ACTIVE
        applyPlayback()
    }

    fun refreshProgress() {
        // A non-positive duration, such as an unknown one, returns early and leaves progress
        // unchanged. For example, 3000 ms of 12000 ms gives 0.25.
        val currentPosition = player.currentPosition.coerceAtLeast(0)
        val duration = player.duration.takeIf { it > 0 } ?: return
        progress = (currentPosition.toFloat() / duration).coerceIn(0f, 1f)
        if (!hasAdvancedAfterActivate && desiredMode == SignalVideoPlaybackMode.ACTIVE) {
            // With an anchor of 1000 ms, this becomes true at 1080 ms or later. It then stays true
            // until the next activation or media switch.
            hasAdvancedAfterActivate = currentPosition >= activateAnchorPositionMs + 80L
        }
    }

    fun releaseAll() {
        // The listener is removed before the player is released, so no callback can write state
        // afterwards.
        duckingLease.release()
        player.removeListener(listener)
        player.release()
    }

    private fun applyPlayback() {
        // Background or a blocking overlay overrides every mode.
        if (!appInForeground || overlayBlocksPlayback) {
            player.playWhenReady = false
            duckingLease.release()
            return
        }
        when (desiredMode) {
            SignalVideoPlaybackMode.ACTIVE -> {
                // Muted ACTIVE playback still plays, but tells the lease it is not audible.
                player.volume = if (activePlaybackMuted) 0f else 1f
                player.playWhenReady = true
                duckingLease.updatePlaying(!activePlaybackMuted)
            }
            SignalVideoPlaybackMode.PRELOAD -> {
                player.volume = 0f
                // Plays only until warm-up completes, then holds paused.
                player.playWhenReady = !preloadWarmupCompleted
                duckingLease.release()
            }
            SignalVideoPlaybackMode.PAUSED -> {
                // Restores full volume, so a later switch to ACTIVE does not inherit the preload
                // mute.
                refreshProgress()
                player.volume = 1f
                player.playWhenReady = false
                duckingLease.release()
            }
        }
    }
}
