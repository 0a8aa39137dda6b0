/*
 * Compose effect cleanup that cancels the recorder when the effect leaves composition.
 */
package com.belleria.app.ui.bounty

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.core.im.media.PttWavRecorder

internal class PttCancelDisposable(
    private val pttRecorder: PttWavRecorder,
) : DisposableEffectResult {
    override fun dispose() {
        pttRecorder.cancel()
    }
}
