/*
 * Disposal result that sets an activity's volume control stream back to a saved value when the
 * effect is disposed.
 */
package com.belleria.feature.aiChat.ui

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

private class VoiceCallScreenRestoreStream(
    private val activity: Activity?,
    private val previousStream: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        val act = activity
        // When either the activity or the saved stream is null, the current stream is left
        // unchanged.
        if (act != null && previousStream != null) {
            act.volumeControlStream = previousStream
        }
    }
}
