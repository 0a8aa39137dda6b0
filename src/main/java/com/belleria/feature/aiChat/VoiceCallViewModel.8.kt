package com.belleria.feature.aiChat

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VoiceCallViewModel(
    private val repository: VoiceCallRepository,
    private val voicePreviewPlayer: VoicePreviewPlayer,
    private val voiceWelcomePlayer: VoiceWelcomePlayer,
    private val shouldPauseAiOutputFlow: StateFlow<Boolean> = MutableStateFlow(false),
) : ViewModel() {

    private val _uiState = MutableStateFlow(VoiceCallUiState())

    class Factory(
        private val repository: VoiceCallRepository,
        private val voicePreviewPlayer: VoicePreviewPlayer,
        private val voiceWelcomePlayer: VoiceWelcomePlayer,
        private val shouldPauseAiOutputFlow: StateFlow<Boolean> = MutableStateFlow(false),
    ) : ViewModelProvider.Factory {
        // The cast is unchecked because this factory always builds a VoiceCallViewModel, whatever
        // modelClass asks for.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VoiceCallViewModel(
                repository = repository,
                voicePreviewPlayer = voicePreviewPlayer,
                voiceWelcomePlayer = voiceWelcomePlayer,
                shouldPauseAiOutputFlow = shouldPauseAiOutputFlow,
            ) as T
        }
    }

    private var connectionRecoveryAttemptCount = 0
    private var connectionRecoveryJob: Job? = null

    private var userHangupRequested = false
    private var serverCapabilities = VoiceCallServerCapabilities()

    private data class PlaybackDrainToken(
        val streamId: String,
        val realtimeSpeechBinding: RealtimeSpeechMediaBinding?,
        val realtimeSpeechTerminalStatus: RealtimeSpeechPlaybackStatus?,
    )

    private data class ConversationState(
        val activeRoundId: Long = 0L,
        val activeStreamId: String? = null,
        val pendingInterruptCandidateToken: Long? = null,
        val pendingInterruptCandidateAtMs: Long? = null,
        val pendingInterruptToken: Long? = null,
        val isInterrupted: Boolean = false,
        val isPausedByPreview: Boolean = false,
        val isDrainRequested: Boolean = false,
        val interruptedStreamId: String? = null,
        val interruptedRoundId: Long = 0L,
    ) {
        val isInterruptCandidatePending: Boolean
            get() = pendingInterruptCandidateToken != null

        val isInterruptPending: Boolean
            get() = pendingInterruptToken != null
    }

    private fun scheduleConnectionRecovery(reason: String) {
        if (userHangupRequested) return
        val currentJob = connectionRecoveryJob
        // Only one recovery may be pending at a time. A failure that arrives while a job is still
        // waiting is dropped and does not count as an attempt.
        if (currentJob != null && currentJob.isActive) return

        // A null delay means the attempts are used up, so nothing is scheduled and the count is
        // left unchanged.
        val delayMs = voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) ?: run {
            return
        }
        val nextAttempt = connectionRecoveryAttemptCount + 1
        connectionRecoveryAttemptCount = nextAttempt
        Log.w(
            "VoiceCallVM",
            "voiceConnectionAutoRecover reason=$reason attempt=$nextAttempt ${traceFields(reason = reason)}",
        )
        connectionRecoveryJob = viewModelScope.launch {
            delay(delayMs)
            val snapshot = _uiState.value
            // The state is read again after the delay because the user may have hung up, or the
            // call may have ended, while waiting.
            if (userHangupRequested || snapshot.status == VoiceCallStatus.CallEnded) return@launch
            // If no voice profiles are loaded yet, this goes through retryConnection instead of
            // connect.
            if (snapshot.voiceProfiles.isEmpty()) {
                retryConnection()
            } else {
                connect()
            }
        }
    }

    // Either keeps the call in Connecting and schedules another attempt, or gives up with an error.
    private fun recoverFromConnectionAttemptFailure(reason: String) {
        if (userHangupRequested || _uiState.value.status == VoiceCallStatus.CallEnded) return
        // This asks the same delay function with the same count as scheduleConnectionRecovery, so
        // the retry UI matches whether another attempt is still allowed.
        val shouldRecover = voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) != null
        _uiState.update {
            it.copy(
                status = if (shouldRecover) {
                    preservePendingMute(it.status, VoiceCallStatus.Connecting)
                } else {
                    VoiceCallStatus.ConnectionFailed
                },
                isLoading = false,
                showRetry = shouldRecover,
                errorMessage = if (shouldRecover) null else "网络开小差了，请再试一次",
            )
        }
        if (shouldRecover) {
            scheduleConnectionRecovery(reason)
        }
    }

    private fun resetServerCapabilities() {
        // The capabilities return to their defaults, and the server-speaking flag is cleared in
        // the same step.
        serverCapabilities = VoiceCallServerCapabilities()
        _uiState.update {
            it.copy(
                isServerSpeaking = false,
            )
        }
    }

    private fun resetHalfDuplexCaptureState() {}

    private companion object {
        // Formats a playback speed without trailing zeros.
        fun previewSpeedToken(speed: Float): String =
            when (speed) {
                0.75f -> "0.75"
                1.0f -> "1"
                1.25f -> "1.25"
                1.5f -> "1.5"
                else -> speed.toString().let { token ->
                    if ('.' in token) token.trimEnd('0').trimEnd('.') else token
                }
            }
    }
}
