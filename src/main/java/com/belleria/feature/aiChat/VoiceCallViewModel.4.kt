package com.belleria.feature.aiChat

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VoiceCallViewModel : ViewModel() {

    private val stateMutex = Mutex()
    private var connectionPreparationJob: Job? = null
    private var connectionRecoveryJob: Job? = null
    private var passiveSummaryJob: Job? = null
    private var pendingPlaybackDrainToken: PlaybackDrainToken? = null
    private var interruptTokenSeed: Long = 0L

    private fun handleLocalInterrupt(): Boolean {
        val sent = repository.sendInterrupt(
            reason = "local_near_field_confirmed",
            source = "android"
        )
        // If the send fails, local playback and state are left untouched.
        if (!sent) return false
        viewModelScope.launch {
            // interruptAlreadySent = true stops the interrupt from being sent a second time.
            interruptPlaybackImmediately("local_near_field_confirmed", interruptAlreadySent = true)
        }
        return true
    }

    private suspend fun interruptPlaybackImmediately(
        reason: String,
        interruptAlreadySent: Boolean = false
    ): Boolean {
        // The lock covers only local state, so scheduling the timeout and sending the interrupt
        // happen after it is released.
        val timeoutToken = stateMutex.withLock {
            val current = _uiState.value
            // Muted or ended calls only drop the pending candidate; nothing is interrupted.
            if (current.status == VoiceCallStatus.MicMuted || current.status == VoiceCallStatus.CallEnded) {
                cancelInterruptCandidateTimeout()
                conversationState = conversationState.copy(
                    interruptCandidateStreamId = null,
                    interruptCandidateRoundId = null
                )
                return false
            }
            // An interrupt already in flight or done is never started twice.
            if (conversationState.isInterrupted || conversationState.isInterruptPending) return false
            if (!current.isPlaying && conversationState.activeStreamId == null) {
                conversationState = conversationState.copy(
                    interruptCandidateStreamId = null,
                    interruptCandidateRoundId = null
                )
                return false
            }

            cancelInterruptCandidateTimeout()
            val interruptStreamId = conversationState.activeStreamId
                ?: pendingPlaybackDrainToken?.streamId
            val interruptRoundId = conversationState.activeRoundId
            // Each interrupt gets a new token, which is handed to scheduleInterruptTimeout to tie
            // that timeout to this interrupt.
            val interruptToken = ++interruptTokenSeed
            // Drop the interrupt candidate and mark the interrupt as pending for the current stream
            conversationState = conversationState.copy(
                interruptCandidateAtMs = 0L,
                interruptCandidateReason = null,
                interruptCandidateStreamId = null,
                interruptCandidateRoundId = null,
                interruptToken = interruptToken,
                isInterruptPending = true,
                interruptAcknowledged = false,
                interruptStreamId = interruptStreamId,
                interruptRoundId = interruptRoundId
            )
            // Cleared only after its streamId has been read above.
            pendingPlaybackDrainToken = null
            _uiState.update {
                it.clearActiveAssistantPlayback(
                    shouldPrepareRecapDelivery = true,
                    roundId = interruptRoundId
                )
            }
            interruptToken
        }
        scheduleInterruptTimeout(timeoutToken)
        if (!interruptAlreadySent) {
            val sent = repository.sendInterrupt(reason = reason, source = "android")
            if (!sent) return false
        }
        Log.i(
            "VoiceCallVM",
            "localBargeIn interruptSent reason=$reason ${traceFields()}"
        )
        return true
    }

    override fun onCleared() {
        connectionPreparationJob?.cancel()
        connectionRecoveryJob?.cancel()
        connectionRecoveryJob = null
        cancelVoiceStart()
        clearPendingAiOutputEvents()
        cancelInterruptCandidateTimeout()
        cancelInterruptTimeout()
        cancelSpeechSettingsSync()
        passiveSummaryJob?.cancel()
        voicePreviewPlayer.release()
        voiceWelcomePlayer.release()
        repository.close()
        super.onCleared()
    }

    internal suspend fun handleSocketEvent(event: VoiceCallSocketEvent) {
        // Matching AI output events are queued instead of applied right away.
        if (shouldBufferAiOutputEvent(event)) {
            enqueuePendingAiOutputEvent(event)
            return
        }
        applySocketEvent(event)
    }
}
