/*
 * Lets a DisposableEffect release the ducking lease when the effect leaves composition or
 * restarts.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.app.repo.AiVoiceMediaPlaybackLease

private class DuckingLeaseDisposable(
    private val duckingLease: AiVoiceMediaPlaybackLease,
) : DisposableEffectResult {
    override fun dispose() {
        duckingLease.release()
    }
}
