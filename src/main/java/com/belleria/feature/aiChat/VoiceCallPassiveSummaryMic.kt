/*
 * Turns the microphone back on through the repository, with no other state change.
 */
package com.belleria.feature.aiChat

internal suspend fun VoiceCallViewModel.enableMicrophoneAfterSummary() {
    repository.setMicrophoneEnabled(true)
}
