/*
 * Stops the chat view model's listening and then its heartbeat when the disposable effect that
 * returns this object leaves composition.
 */
package com.belleria.feature.lumi

import androidx.compose.runtime.DisposableEffectResult

import com.belleria.feature.aiChat.AiChatViewModel

internal class StopAiChatOnDispose(
    private val aiChatViewModel: AiChatViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        aiChatViewModel.stopListening()
        aiChatViewModel.stopHeartbeat()
    }
}
