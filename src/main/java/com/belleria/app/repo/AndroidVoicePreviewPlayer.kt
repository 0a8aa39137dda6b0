/*
 * Plays a remote text-to-speech preview URL through a MediaPlayer, wrapping each playback in a
 * shared voice communication session, an audio route and transient audio focus. play first stops
 * anything in progress, then prepares the environment: it acquires the coordinator session,
 * applies communication mode, starts an AudioRouteManager that reports route changes back here,
 * picks a route and requests focus. The player starts itself once asynchronous preparation
 * finishes. Completion, error, load failure, stop and release all free the player and hand back
 * the session, focus and route manager, with sessionAcquired keeping acquire and release paired
 * one to one.
 */
package com.belleria.app.repo

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log

import com.belleria.feature.aiChat.VoicePreviewPlayer

/**
 * Lightweight playback player for remote TTS previews.
 */
class AndroidVoicePreviewPlayer(
    context: Context,
    private val sessionCoordinator: VoiceCommunicationSessionCoordinator,
) : VoicePreviewPlayer, AudioRouteChangeListener {
    private val appContext: Context = context.applicationContext
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Non-null only from play until the next completion, error, load failure or stop.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var audioRouteManager: AudioRouteManager? = null
    private var currentRoute: AudioRouteProfile = AudioRouteProfile.UNKNOWN
    /**
     * Set on acquire and cleared on release, so this player never has more than one acquire
     * outstanding with the coordinator.
     */
    private var sessionAcquired = false

    override fun play(
        url: String,
        onCompletion: () -> Unit,
        onError: (String) -> Unit,
    ) {
        // Releases any earlier player and session first; preparation then re-acquires, so each
        // play holds exactly one session.
        stop()
        preparePreviewPlaybackEnvironment()
        val player = MediaPlayer().also {
            mediaPlayer = it
            it.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build(),
            )
        }
        // prepareAsync returns at once; playback begins only when this listener fires.
        player.setOnPreparedListener { it.start() }
        player.setOnCompletionListener {
            releasePlayer()
            releasePreviewSessionIfHeld("preview_player_complete")
            onCompletion()
        }
        // Returning true marks the error handled, so MediaPlayer does not also invoke the
        // completion listener.
        player.setOnErrorListener { _, _, _ ->
            releasePlayer()
            releasePreviewSessionIfHeld("preview_player_error")
            onError("试听播放失败")
            true
        }
        // setDataSource or prepareAsync can throw synchronously; this path does the same cleanup
        // as the error listener.
        runCatching {
            player.setDataSource(url)
            player.prepareAsync()
        }.onFailure {
            releasePlayer()
            releasePreviewSessionIfHeld("preview_player_load_failed")
            onError("试听资源加载失败")
        }
    }

    override fun stop() {
        // MediaPlayer.stop throws in some states; runCatching swallows that and the release below
        // runs regardless.
        mediaPlayer?.let { current ->
            runCatching {
                if (current.isPlaying) {
                    current.stop()
                }
            }
        }
        releasePlayer()
        releasePreviewSessionIfHeld("preview_player_stop")
    }

    /**
     * Also tears down the route manager even when no session is held.
     */
    override fun release() {
        releasePlayer()
        releasePreviewSessionIfHeld("preview_player_release")
        releaseAudioRouteManagerIfIdle()
    }

    private fun releaseAudioRouteManagerIfIdle() {
        // The route override is cleared only when no other holder keeps the coordinator active,
        // leaving another voice session's routing alone.
        if (!sessionCoordinator.isActive()) {
            audioRouteManager?.clearRouteOverride()
        }
        audioRouteManager?.stop()
        audioRouteManager = null
    }

    /**
     * Called by AudioRouteManager through setListener; the new route is reapplied immediately.
     */
    override fun onAudioRouteChanged(newRoute: AudioRouteProfile) {
        currentRoute = newRoute
        configureAudioRoute(newRoute)
    }

    private fun releasePlayer() {
        mediaPlayer?.let { current ->
            runCatching {
                // Exceptions from reset or release are ignored and the field is nulled either way.
                current.reset()
                current.release()
            }
        }
        mediaPlayer = null
    }

    /**
     * Session and communication mode come before route setup; focus is requested last with a null
     * listener, so focus loss is never observed here.
     */
    private fun preparePreviewPlaybackEnvironment() {
        acquirePreviewSessionIfNeeded("preview_player_prepare")
        sessionCoordinator.applyCommunicationMode("preview_player_prepare")
        ensureAudioRouteManager()
        currentRoute = resolvePreferredRoute()
        configureAudioRoute(currentRoute)
        audioManager.requestAudioFocus(
            null,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
        )
    }

    private fun acquirePreviewSessionIfNeeded(owner: String) {
        if (sessionAcquired) return
        sessionCoordinator.acquire(owner)
        sessionAcquired = true
    }

    private fun releasePreviewSessionIfHeld(owner: String) {
        if (!sessionAcquired) return
        // Matches the null-listener focus request made in preparePreviewPlaybackEnvironment.
        audioManager.abandonAudioFocus(null)
        sessionCoordinator.release(owner)
        if (!sessionCoordinator.isActive()) {
            audioRouteManager?.clearRouteOverride()
        }
        audioRouteManager?.stop()
        audioRouteManager = null
        sessionAcquired = false
    }

    private fun ensureAudioRouteManager() {
        if (audioRouteManager == null) {
            audioRouteManager = AudioRouteManager(appContext).also { manager ->
                manager.setListener(this)
                // The listener is attached before start so early route reports reach
                // onAudioRouteChanged.
                manager.start()
            }
        }
    }

    private fun resolvePreferredRoute(): AudioRouteProfile {
        return try {
            // A missing manager yields SPEAKER, and a SecurityException from the lookup also falls
            // back to SPEAKER.
            audioRouteManager?.preferredPlaybackRoute() ?: AudioRouteProfile.SPEAKER
        } catch (e: SecurityException) {
            Log.w(TAG, "preferredPlaybackRoute failed, fallback to SPEAKER: ${e.message}")
            AudioRouteProfile.SPEAKER
        }
    }

    private fun configureAudioRoute(route: AudioRouteProfile) {
        val applied = audioRouteManager?.applyPlaybackRoute(route) ?: false
        if (!applied) {
            // Fallback when no manager applied the route: speakerphone goes on for every route
            // except BLUETOOTH, so UNKNOWN turns it on.
            audioManager.isSpeakerphoneOn = route != AudioRouteProfile.BLUETOOTH
        }
        val speakerphoneOn = audioManager.isSpeakerphoneOn
        Log.d(TAG, "Preview route configured: route=$route applied=$applied speaker=$speakerphoneOn")
    }

    companion object {
        private const val TAG = "VoicePreviewPlayer"
    }
}
