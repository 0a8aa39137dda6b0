/*
 * Effect cleanup that stops the view model's listening, then its heartbeat; a null view model
 * makes it do nothing.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.feature.aiChat.AiChatViewModel

private class AiChatDisposable(
    private val viewModel: AiChatViewModel?,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel?.stopListening()
        viewModel?.stopHeartbeat()
    }
}
