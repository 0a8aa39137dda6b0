/*
 * Sends the voice start message with the given settings through the repository.
 */
package com.belleria.feature.aiChat

internal suspend fun VoiceCallViewModel.sendVoiceStartStep(settings: VoiceCallSpeechSettings) {
    repository.sendVoiceStart(settings)
}
