/*
 * Passes new speech settings straight to the repository, with no local state change.
 */
package com.belleria.feature.aiChat

internal suspend fun VoiceCallViewModel.updateSpeechSettingsStep(settings: VoiceCallSpeechSettings) {
    repository.updateSpeechSettings(settings)
}
