/*
 * Effect cleanup that clears VoiceCallForegroundActions when the effect leaves composition.
 */
package com.belleria.app.ui

import androidx.compose.runtime.DisposableEffectResult

import com.belleria.app.voice.VoiceCallForegroundActions

private class VoiceCallForegroundDisposable : DisposableEffectResult {
    override fun dispose() = VoiceCallForegroundActions.clear()
}
