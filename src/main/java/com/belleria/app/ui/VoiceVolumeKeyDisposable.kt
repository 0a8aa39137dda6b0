/*
 * Effect cleanup for the orb's volume-key handling: it always deactivates the controller, then may
 * restore the activity's earlier volume stream.
 */
package com.belleria.app.ui

import android.app.Activity

import androidx.compose.runtime.DisposableEffectResult

import com.belleria.app.AppOrbVoiceVolumeKeyController

private class VoiceVolumeKeyDisposable(
    private val bindAppOrbVoiceVolumeControl: Boolean,
    private val activity: Activity?,
    private val previousStream: Int?
) : DisposableEffectResult {
    override fun dispose() {
        AppOrbVoiceVolumeKeyController.setActive(false)
        if (bindAppOrbVoiceVolumeControl) {
            // The stream is restored only when binding was requested and both the activity and the
            // saved stream are non-null; otherwise the stream is left unchanged.
            if (activity != null && previousStream != null) {
                activity.setVolumeControlStream(previousStream)
            }
        }
    }
}
