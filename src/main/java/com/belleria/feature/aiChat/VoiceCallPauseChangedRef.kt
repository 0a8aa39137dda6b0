/*
 * A callable wrapper that forwards each AI output pause change to the view model.
 */
package com.belleria.feature.aiChat

internal class VoiceCallPauseChangedRef(
    private val model: VoiceCallViewModel
) {
    suspend operator fun invoke(paused: Boolean) {
        model.handleAiOutputPauseChanged(paused)
    }
}
