package com.belleria.feature.aiChat

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VoiceCallViewModel(
    private val repository: VoiceCallRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(VoiceCallUiState())

    private var conversationState = ConversationState()

    @Volatile
    private var pendingSpeechSettingsSync: Boolean = false

    private val stateMutex = Mutex()
    private val realtimeSpeechPlayback = RealtimeSpeechPlaybackTracker()
    private var interruptTimeoutJob: Job? = null
    private var interruptCandidateTimeoutJob: Job? = null
    private var speechSettingsRevision = 0L
    private var pendingPlaybackDrainToken: PlaybackDrainToken? = null

    private suspend fun syncLatestSpeechSettingsNow() {
        if (!_uiState.value.connected) return
        // The revision is bumped before the suspending call so that an overlapping sync can tell
        // it has been overtaken.
        val revision = ++speechSettingsRevision
        val snapshot = _uiState.value.settings
        cancelSpeechSettingsSync()
        repository.updateSpeechSettings(snapshot)
        // The pending flag is cleared only if no newer sync started and the settings did not
        // change while the update ran; otherwise it stays set for a later sync.
        if (speechSettingsRevision == revision && _uiState.value.settings == snapshot) {
            pendingSpeechSettingsSync = false
        }
    }

    private fun scheduleInterruptCandidateTimeout(
        candidateToken: Long
    ) {
        cancelInterruptCandidateTimeout()
        interruptCandidateTimeoutJob = viewModelScope.launch {
            delay(INTERRUPT_CANDIDATE_TIMEOUT_MS)
            stateMutex.withLock {
                // A stale timer leaves state alone when a newer candidate replaced this token or
                // the candidate has already become an interrupt.
                if (
                    conversationState.pendingInterruptCandidateToken == candidateToken &&
                        !conversationState.isInterruptPending &&
                        !conversationState.isInterrupted
                ) {
                    conversationState = conversationState.copy(
                    pendingInterruptCandidateToken = null,
                    pendingInterruptCandidateAt = null
                )
                }
            }
        }
    }

    private fun cancelInterruptCandidateTimeout() {
        interruptCandidateTimeoutJob?.cancel()
        interruptCandidateTimeoutJob = null
    }

    private fun scheduleInterruptTimeout(interruptToken: Long) {
        cancelInterruptTimeout()
        interruptTimeoutJob = viewModelScope.launch {
            delay(INTERRUPTING_TIMEOUT_MS)
            stateMutex.withLock {
                // The token comparison stops an old timer from clearing a newer interrupt.
                if (conversationState.pendingInterruptToken == interruptToken) {
                    conversationState = conversationState.copy(
                    pendingInterruptToken = null
                )
                }
            }
        }
    }

    private fun cancelInterruptTimeout() {
        interruptTimeoutJob?.cancel()
        interruptTimeoutJob = null
    }

    /**
     * elapsedRealtime is monotonic and keeps counting through deep sleep, so wall-clock changes
     * cannot skew durations.
     */
    private fun currentTimeMillis(): Long = SystemClock.elapsedRealtime()

    private fun showToast(message: String) {
        _uiState.update { it.copy(statusMessage = message) }
    }

    private fun ConversationState.canAcceptText(
        roundId: Long
    ): Boolean {
        if (
            isInterrupted ||
            isPausedByPreview ||
            isInterruptPending
        ) return false
        // Round ids of zero or below never accept text, even when they match.
        if (activeRoundId <= 0L) return false
        return roundId > 0L && roundId == activeRoundId
    }

    private fun providerTurnStatusText(state: String): String = when (state) {
        "server.turn.accepted", "server.turn.queued" -> "任务已进入处理队列"
        "server.turn.started" -> "任务正在处理"
        "server.turn.progress" -> "任务处理中"
        else -> "任务状态已更新"
    }

    // Ends the active speech stream and requests a playback drain; returns null when there is nothing to drain.
    private suspend fun markPlaybackTerminalSignal(
        expectedStreamId: String = ""
    ): PlaybackDrainToken? {
        stateMutex.withLock {
            val streamId = conversationState.activeStreamId
            // A blank expectedStreamId matches any active stream. With no active stream, or with a
            // drain already requested, nothing is returned.
            if (
                conversationState.isDrainRequested ||
                (streamId != null && expectedStreamId.isNotBlank() && expectedStreamId != streamId) ||
                (streamId == null && !_uiState.value.isPlaying) ||
                streamId == null
            ) return null
            val completedBinding = realtimeSpeechPlayback.terminal(streamId, RealtimeSpeechPlaybackStatus.Completed)
            // The active binding is only interrupted when this stream had no completed binding to
            // finish.
            val interruptedBinding = if (completedBinding == null) realtimeSpeechPlayback.interruptActive() else null
            val token = PlaybackDrainToken(
                streamId = streamId,
                realtimeSpeechBinding = completedBinding
                    ?: interruptedBinding,
                realtimeSpeechTerminalStatus = when {
                    completedBinding != null -> RealtimeSpeechPlaybackStatus.Completed
                    interruptedBinding != null -> RealtimeSpeechPlaybackStatus.Interrupted
                    else -> null
                }
            )
            // Pending interrupt timers are cancelled and their tokens cleared, so they cannot fire
            // against a stream that is draining.
            cancelInterruptCandidateTimeout()
            cancelInterruptTimeout()
            conversationState = conversationState.copy(
                activeStreamId = null,
                pendingInterruptCandidateToken = null,
                pendingInterruptCandidateAt = null,
                pendingInterruptToken = null,
                isDrainRequested = true
            )
            // Only this latest token can complete the drain; any earlier token becomes stale.
            pendingPlaybackDrainToken = token
            return token
        }
    }

    // Finishes the drain only if the token is still the pending one, then acknowledges the playback result.
    private fun completePlaybackDrainIfStillCurrent(
        token: PlaybackDrainToken
    ) {
        viewModelScope.launch {
            val accepted = stateMutex.withLock {
                // A token is stale if a newer drain replaced it, a new stream started, or the
                // drain flag was already cleared.
                if (
                    pendingPlaybackDrainToken != token ||
                    conversationState.activeStreamId != null ||
                    !conversationState.isDrainRequested
                ) return@withLock false
                pendingPlaybackDrainToken = null
                conversationState = conversationState.copy(isDrainRequested = false)
                true
            }
            if (!accepted) {
                Log.d(
                    "VoiceCallVM",
                    "drain ignored speechSegmentId=${token.streamId} reason=stale_token"
                )
                return@launch
            }
            // Acknowledgement runs after the mutex is released, so the repository call never holds
            // the state lock.
            token.realtimeSpeechBinding?.let { binding ->
                when (token.realtimeSpeechTerminalStatus) {
                    RealtimeSpeechPlaybackStatus.Completed -> {
                        // Completed is acknowledged only if the binding still matches the one
                        // captured when the drain was requested.
                        if (realtimeSpeechPlayback.complete(token.streamId) == binding) {
                            repository.acknowledgeRealtimeSpeechPlayback(
                                binding,
                                RealtimeSpeechPlaybackStatus.Completed
                            )
                        }
                    }
                    RealtimeSpeechPlaybackStatus.Interrupted -> {
                        // Interrupted is acknowledged without re-checking the binding.
                        repository.acknowledgeRealtimeSpeechPlayback(
                            binding,
                            RealtimeSpeechPlaybackStatus.Interrupted
                        )
                    }
                    else -> Unit
                }
            }
            _uiState.update {
                it.copy(
                    isPlaying = false
                )
            }
            Log.i(
                "VoiceCallVM",
                "drain accepted speechSegmentId=${token.streamId} capturePauseReasons=${capturePauseReasons()}"
            )
        }
    }

    companion object {
        /**
         * The candidate window (1200 ms) is longer than the interrupt window (800 ms).
         */
        private const val INTERRUPTING_TIMEOUT_MS = 800L
        private const val INTERRUPT_CANDIDATE_TIMEOUT_MS = 1_200L
    }

}
