/*
 * Releases the AI voice playback lease once the owning Compose DisposableEffect leaves composition
 * or restarts.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.app.repo.AiVoiceMediaPlaybackLease

private class DuckingLeaseDisposer(
    private val duckingLease: AiVoiceMediaPlaybackLease,
) : DisposableEffectResult {
    override fun dispose() {
        duckingLease.release()
    }
}
