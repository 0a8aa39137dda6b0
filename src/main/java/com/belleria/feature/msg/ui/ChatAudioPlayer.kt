/*
 * Plays one voice message at a time through a MediaPlayer and records which message id is playing.
 * play first stops any current playback, then prepares asynchronously from a URL or a local file.
 * Completion, a player error or a failed setup all run stop and then onEnded. stop releases the
 * player and clears the pause tracker, so play can be called again afterwards.
 */
package com.belleria.feature.msg.ui

import android.media.AudioAttributes
import android.media.MediaPlayer
import java.io.File

class ChatAudioPlayer {
    private var mediaPlayer: MediaPlayer? = null
    var playingMessageId: String? = null
        private set
    private var pauseTracker = ChatVoicePlaybackPauseTracker()

    fun play(
        messageId: String,
        url: String,
        onEnded: () -> Unit,
        onVoicePlaybackActiveChange: (Boolean, String) -> Unit = { _, _ -> },
    ) {
        stop()
        // A blank URL ends at once without creating a player, but the caller still gets onEnded.
        if (url.isBlank()) {
            onEnded()
            return
        }
        // Each play gets a new tracker bound to this call's callback.
        pauseTracker = ChatVoicePlaybackPauseTracker(onVoicePlaybackActiveChange)
        val player = MediaPlayer()
        mediaPlayer = player
        playingMessageId = messageId
        pauseTracker.markActive(messageId)
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
        )
        // Playback starts only after asynchronous preparation finishes.
        player.setOnPreparedListener { it.start() }
        player.setOnCompletionListener {
            stop()
            onEnded()
        }
        player.setOnErrorListener { _, _, _ ->
            stop()
            onEnded()
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        runCatching {
            if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) {
                player.setDataSource(url)
            } else {
                // Anything that is not an absolute path to an existing file is passed to
                // MediaPlayer unchanged.
                val localFile = File(url)
                if (localFile.isAbsolute && localFile.exists()) {
                    player.setDataSource(localFile.absolutePath)
                } else {
                    player.setDataSource(url)
                }
            }
            player.prepareAsync()
        }.getOrElse {
            stop()
            onEnded()
        }
    }

    fun stop() {
        mediaPlayer?.let { player ->
            runCatching {
                if (player.isPlaying) player.stop()
                player.reset()
                player.release()
            }
        }
        mediaPlayer = null
        playingMessageId = null
        pauseTracker.clear()
    }

    fun release() {
        stop()
    }

    /**
     * This stays false while the player is still preparing, even for the current message.
     */
    fun isPlayingMessage(messageId: String): Boolean = playingMessageId == messageId && mediaPlayer?.isPlaying == true
}
