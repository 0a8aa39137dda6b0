/*
 * Media3 player listener that mirrors the playing flag into Compose state, keeps the ducking lease
 * in step with playback and forwards the first rendered frame to onFirstFrame.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import com.belleria.app.repo.AiVoiceMediaPlaybackLease
import com.belleria.core.ui.components.comment.NcCommentComposerVoicePlayer

class SignalDetailHeroPlayerListener(
    private val onFirstFrame: () -> Unit,
    private val duckingLease: AiVoiceMediaPlaybackLease,
    private val isPlayingState: MutableState<Boolean>
) : Player.Listener {

    override fun onRenderedFirstFrame() {
        this.onFirstFrame()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        isPlayingState.value = isPlaying
        // The lease is told on both start and stop, so it tracks every change of the playing flag.
        duckingLease.updatePlaying(isPlaying)
        if (isPlaying) {
            // Starting hero playback pauses any comment voice clip, so the two never play
            // together.
            NcCommentComposerVoicePlayer.pauseAny()
        }
    }
}
