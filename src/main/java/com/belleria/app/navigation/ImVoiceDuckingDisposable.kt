/*
 * On dispose, ends a playback request and then releases an owner in the shared AI voice ducking
 * center.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.app.AppGraph

class ImVoiceDuckingDisposable : DisposableEffectResult {
    override fun dispose() {
        AppGraph.aiVoiceDuckingCenter.endPlaybackRequest("lease:im-fullscreen-video:nav-callback")
        AppGraph.aiVoiceDuckingCenter.releaseOwner("im-voice-message")
    }
}
