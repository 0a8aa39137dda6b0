/*
 * On dispose, ends the fullscreen-video playback lease and then releases the voice-message owner
 * in the shared AI voice ducking center.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.app.AppGraph

class CircleImVoiceDuckingDisposable : DisposableEffectResult {
    override fun dispose() {
        AppGraph.aiVoiceDuckingCenter.endPlaybackRequest("lease:circle-im-fullscreen-video:nav-callback")
        AppGraph.aiVoiceDuckingCenter.releaseOwner("circle-im-voice-message")
    }
}
