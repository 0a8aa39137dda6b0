/*
 * On effect disposal, cancels the push-to-talk recorder first, then tells the view model to stop
 * listening.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.feature.msg.ChatRoomViewModel

internal class PttRecorderDisposable(
    private val pttRecorder: PttWavRecorder,
    private val viewModel: ChatRoomViewModel,
) : DisposableEffectResult {
    override fun dispose() {
            pttRecorder.cancel()
            viewModel.stopListening()
    }
}
