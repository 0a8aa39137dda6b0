/*
 * Effect cleanup that cancels the given PttWavRecorder when the effect is disposed.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.core.im.media.PttWavRecorder

internal class PttRecorderDisposable(private val pttRecorder: PttWavRecorder) : DisposableEffectResult {
    override fun dispose() {
        pttRecorder.cancel()
    }
}
