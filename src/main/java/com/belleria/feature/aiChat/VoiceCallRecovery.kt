/*
 * Waits the given delay, then retries the connection only if the user hasn't hung up, the call
 * hasn't ended and it isn't already connected.
 */
package com.belleria.feature.aiChat

import android.util.Log

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

internal suspend fun VoiceCallViewModel.reconnectAfterDelay(delayMs: Long) {
    var attemptFailure: Exception? = null
    try {
        delay(delayMs)
        if (!userHangupRequested && _uiState.value.status != VoiceCallStatus.CallEnded && !_uiState.value.connected) {
            cleanupDisconnectPending = false
            // Only failures of the connect attempt itself trigger recovery; cancellation propagates.
            try {
                repository.connect()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Log.w("VoiceCallVM", "voice reconnect failed", error)
                attemptFailure = error
            }
        }
    } finally {
        // This runs on every exit, including cancellation during the delay.
        connectionRecoveryJob = null
    }
    // Recovery runs outside the try, so connectionRecoveryJob is already null when it starts.
    if (attemptFailure != null) {
        recoverFromConnectionAttemptFailure("reconnect")
    }
}
