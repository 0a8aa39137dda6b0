/*
 * Disposing the effect calls cancel on the held PttWavRecorder, which ties the recorder's
 * cancellation to the effect leaving composition.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.core.im.media.PttWavRecorder

internal class PttRecorderDisposable(private val pttRecorder: PttWavRecorder) : DisposableEffectResult {
    override fun dispose() {
        pttRecorder.cancel()
    }
}
