/*
 * Compose effect cleanup that releases the ducking lease and detaches a listener from a hero video
 * player.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.belleria.app.repo.AiVoiceMediaPlaybackLease

class HeroVideoReleaseAndListenerResult(
    private val duckingLease: AiVoiceMediaPlaybackLease,
    private val exo: ExoPlayer,
    private val listener: Player.Listener,
) : DisposableEffectResult {
    override fun dispose() {
        duckingLease.release()
        // The player is not released here, so it stays usable afterwards.
        exo.removeListener(listener)
    }
}
