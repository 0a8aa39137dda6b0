/*
 * Ends a call on user hang-up: it logs the state snapshot taken at the request, stops pending
 * start, interrupt timers, capture, playback and summary work, then disconnects the repository.
 */
package com.belleria.feature.aiChat

import android.util.Log

internal suspend fun VoiceCallViewModel.endCall(stateAtRequest: VoiceCallUiState) {
    Log.i(
        "VoiceCallVM",
        "endCall requested connected=${stateAtRequest.connected} connecting=${stateAtRequest.connecting} " +
            traceFields(disconnectReason = "user_hung_up")
    )
    cancelVoiceStart()
    clearPendingAiOutputEvents()
    cancelInterruptCandidateTimeout()
    cancelInterruptTimeout()
    resetHalfDuplexCaptureState()
    clearPlaybackState()
    voicePreviewPlayer.stop()
    passiveSummaryJob?.cancel()
    passiveSummaryJob = null
    voiceWelcomePlayer.stop()
    resetServerCapabilities()
    // The disconnect runs only after all local cleanup above has been issued.
    repository.disconnect()
}
