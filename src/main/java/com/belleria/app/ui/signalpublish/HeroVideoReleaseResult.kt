/*
 * Compose effect cleanup that releases the ducking lease, then releases the hero video ExoPlayer
 * itself.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

import com.belleria.app.repo.AiVoiceMediaPlaybackLease

class HeroVideoReleaseResult(
    private val duckingLease: AiVoiceMediaPlaybackLease,
    private val exo: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        duckingLease.release()
        // After this the player cannot be reused.
        exo.release()
    }
}
