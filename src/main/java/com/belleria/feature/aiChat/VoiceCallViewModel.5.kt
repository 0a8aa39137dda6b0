package com.belleria.feature.aiChat

import android.util.Log
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

/**
 * Every change to conversationState in this class is made while holding stateMutex. UI state
 * changes go through MutableStateFlow.update.
 */
class VoiceCallViewModel(
    internal val repository: VoiceCallRepository,
    internal val voicePreviewPlayer: VoicePreviewPlayer
) : ViewModel() {

    /**
     * Set once here so only the first ASR result is logged; ttsFirstFrameLogged works the same way
     * for the first audio stream.
     */
    private var asrFirstResultLogged = false
    internal var cleanupDisconnectPending = false
    private var connectionRecoveryAttemptCount = 0
    private var pendingPlaybackDrainToken: PlaybackDrainToken? = null
    private var ttsFirstFrameLogged = false
    internal var userHangupRequested = false
    private var voiceSessionReadyOnce = false
    internal val _uiState = MutableStateFlow(VoiceCallUiState())
    internal var conversationState = ConversationState()
    private val realtimeSpeechPlayback = RealtimeSpeechPlaybackTracker()
    private var serverCapabilities = VoiceCallServerCapabilities()
    internal val stateMutex = Mutex()
    private var isAiOutputPaused = false

    private companion object {
        /**
         * Known speeds map to fixed tokens by exact Float equality. Other speeds drop trailing
         * zeros: 2.0f gives "2.0", which becomes "2", and 0.5f stays "0.5".
         */
        fun previewSpeedToken(speed: Float): String = when (speed) {
            0.75f -> "0.75"
            1.0f -> "1"
            1.25f -> "1.25"
            1.5f -> "1.5"
            else -> speed.toString().let { if (it.contains('.')) it.trimEnd('0').trimEnd('.') else it }
        }
    }

    /**
     * Applies one incoming socket event to the call UI state, the conversation round tracking
     * and the realtime speech playback bookkeeping.
     */
    private suspend fun applySocketEvent(event: VoiceCallSocketEvent) {
        when (event) {
            VoiceCallSocketEvent.Connected -> {
                // Disconnected checks userHangupRequested first, so the event this disconnect
                // causes ends the call rather than being ignored as cleanup.
                if (userHangupRequested) {
                    // The user already hung up: drop the fresh connection right away.
                    cleanupDisconnectPending = true
                    repository.disconnect()
                    return
                }
                cleanupDisconnectPending = false
                resetServerCapabilities()
                Log.i(
                    "VoiceCallVM",
                    "socket connected " + traceFields(sessionState = "pending", mediaState = "pending")
                )
                _uiState.update { state ->
                    state.copy(
                        status = preservePendingMute(state.status, VoiceCallStatus.Connecting),
                        connected = false,
                        connecting = true,
                        error = null
                    )
                }
                // This reads the status just written, so a mute kept by preservePendingMute, or
                // paused AI output, keeps the microphone off on the new connection.
                if (_uiState.value.status == VoiceCallStatus.MicMuted || isAiOutputPaused) {
                    repository.setMicrophoneEnabled(false)
                }
                startVoiceSessionAfterConnect()
            }

            VoiceCallSocketEvent.ConfigReady -> {
                if (userHangupRequested) return
                syncLatestSpeechSettingsNow()
                markVoiceSessionReady()
                // A session has now been ready at least once, so later drops count as recovery
                // cases rather than initial failures. The retry count starts again at 0.
                voiceSessionReadyOnce = true
                connectionRecoveryAttemptCount = 0
                cleanupDisconnectPending = false
            }

            is VoiceCallSocketEvent.VoiceState -> {
                val capabilities = event.capabilities
                if (capabilities != null) {
                    // A null capabilities field keeps the previous ones; a non-null one replaces
                    // them entirely.
                    serverCapabilities = capabilities
                    _uiState.update { it.copy(backgroundCallEligible = capabilities.backgroundCall) }
                }
                // Half-duplex requests are only logged, here and in ServerHalfDuplexRequired.
                if (event.halfDuplexRequired == true) {
                    Log.i("VoiceCallVM", "serverHalfDuplexIgnored mediaOwner=livekit reason=" + event.reason)
                }
                // Only an explicit false resets; null leaves the capabilities as they are.
                if (event.active == false) {
                    resetServerCapabilities()
                }
            }

            VoiceCallSocketEvent.Disconnected -> {
                if (userHangupRequested) {
                    cleanupDisconnectPending = false
                    _uiState.update {
                        it.copy(status = VoiceCallStatus.CallEnded, connected = false, connecting = false)
                    }
                    return
                }
                if (cleanupDisconnectPending) {
                    // Disconnect caused by our own cleanup, not by the network.
                    cleanupDisconnectPending = false
                    Log.d("VoiceCallVM", "socket disconnected ignored reason=local_cleanup")
                    return
                }
                Log.w(
                    "VoiceCallVM",
                    "socket disconnected connected=" + _uiState.value.connected +
                        " connecting=" + _uiState.value.connecting +
                        " " + traceFields(source = "repository_event")
                )
                cancelVoiceStart()
                clearPendingAiOutputEvents()
                cancelInterruptCandidateTimeout()
                cancelInterruptTimeout()
                resetHalfDuplexCaptureState()
                clearPlaybackState()
                // The active binding is acknowledged as interrupted while the tracker still holds
                // it; only then is the tracker reset.
                realtimeSpeechPlayback.interruptActive()?.let {
                    repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Interrupted)
                }
                realtimeSpeechPlayback.reset()
                voicePreviewPlayer.stop()
                stateMutex.withLock {
                    conversationState = ConversationState()
                }
                // Resume support is read before resetServerCapabilities() below, which would
                // otherwise clear what the retry decision needs.
                val resume = serverCapabilities.resume
                val callEnded = userHangupRequested || _uiState.value.status == VoiceCallStatus.CallEnded
                // Any earlier recovery attempt counts as resume-capable, so a reconnect that drops
                // again keeps retrying even though Connected already reset the capabilities.
                val recovering = connectionRecoveryAttemptCount > 0
                // A drop before the first ConfigReady, while still connecting, is an initial
                // connect failure. It retries only while voiceConnectionRecoveryDelayMs still
                // returns a delay.
                val initialConnectFailed = !voiceSessionReadyOnce && _uiState.value.connecting
                resetServerCapabilities()
                // Recover automatically when allowed, or retry a first connection while retries remain.
                val shouldRecover = shouldAutoRecoverVoiceConnection(
                    voiceSessionReadyOnce = voiceSessionReadyOnce,
                    resumeSupported = resume || recovering,
                    callEnded = callEnded,
                    attempt = connectionRecoveryAttemptCount
                ) || (initialConnectFailed && !callEnded &&
                    voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) != null)
                // Retries are exhausted: show the generic network error.
                val showNetworkError = !callEnded && !shouldRecover &&
                    voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) == null &&
                    (initialConnectFailed || voiceSessionReadyOnce && (resume || recovering))
                // CallEnded and ConnectionFailed are sticky: a later disconnect never turns them
                // into Connecting or Disconnected.
                _uiState.update { state ->
                    val status = when (state.status) {
                        VoiceCallStatus.CallEnded -> VoiceCallStatus.CallEnded
                        VoiceCallStatus.ConnectionFailed -> VoiceCallStatus.ConnectionFailed
                        else -> if (showNetworkError) {
                            VoiceCallStatus.ConnectionFailed
                        } else if (shouldRecover) {
                            preservePendingMute(state.status, VoiceCallStatus.Connecting)
                        } else {
                            VoiceCallStatus.Disconnected
                        }
                    }
                    state.copy(
                        liveAsrText = "",
                        liveAsrMessageId = "",
                        liveAsrPartialActive = false,
                        status = status,
                        connected = false,
                        connecting = shouldRecover,
                        isPlaying = false,
                        previewProgress = 0f,
                        isPreviewPlaying = false,
                        error = if (showNetworkError) "网络开小差了，请再试一次" else if (shouldRecover) null else state.error,
                        previewingVoice = null
                    )
                }
                if (shouldRecover) {
                    scheduleConnectionRecovery("disconnected")
                }
            }

            is VoiceCallSocketEvent.Failure -> {
                Log.w(
                    "VoiceCallVM",
                    "socket failure message=" + event.message + " " + traceFields(source = "repository_failure")
                )
                cancelVoiceStart()
                clearPendingAiOutputEvents()
                cancelInterruptCandidateTimeout()
                cancelInterruptTimeout()
                resetHalfDuplexCaptureState()
                clearPlaybackState()
                realtimeSpeechPlayback.interruptActive()?.let {
                    repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Interrupted)
                }
                realtimeSpeechPlayback.reset()
                voicePreviewPlayer.stop()
                stateMutex.withLock {
                    conversationState = ConversationState()
                }
                val resume = serverCapabilities.resume
                val callEnded = userHangupRequested || _uiState.value.status == VoiceCallStatus.CallEnded
                val recovering = connectionRecoveryAttemptCount > 0
                // Only failures without a code count as an initial connect failure; coded failures
                // are judged by shouldAutoRecoverVoiceConnection alone.
                val initialConnectFailed = event.code == null && !voiceSessionReadyOnce && _uiState.value.connecting
                resetServerCapabilities()
                // Set before disconnect() so the Disconnected event it causes is swallowed as
                // local cleanup instead of starting a second recovery. If disconnect() throws, the
                // flag is cleared again, so a later Disconnected is handled as a real loss.
                cleanupDisconnectPending = true
                val cleanupResult = runCatching { repository.disconnect() }
                cleanupResult.exceptionOrNull()?.let {
                    cleanupDisconnectPending = false
                    Log.w("VoiceCallVM", "voice session cleanup failed", it)
                }
                val shouldRecover = shouldAutoRecoverVoiceConnection(
                    event.code,
                    voiceSessionReadyOnce,
                    resume || recovering,
                    callEnded,
                    connectionRecoveryAttemptCount
                ) || (initialConnectFailed && !callEnded &&
                    voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) != null)
                // The generic network message is used only once no retry delay remains. While
                // recovering, the error is cleared; otherwise the failure's own message is shown.
                val showNetworkError = (event.code == "VOICE_HISTORY_UNAVAILABLE" || initialConnectFailed ||
                    event.code == null && voiceSessionReadyOnce && (resume || recovering)) &&
                    !callEnded && voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) == null
                _uiState.update { state ->
                    state.copy(
                        liveAsrText = "",
                        liveAsrMessageId = "",
                        liveAsrPartialActive = false,
                        status = if (shouldRecover) {
                            preservePendingMute(state.status, VoiceCallStatus.Connecting)
                        } else {
                            VoiceCallStatus.ConnectionFailed
                        },
                        connected = false,
                        connecting = shouldRecover,
                        isPlaying = false,
                        isPreviewPlaying = false,
                        error = if (shouldRecover) null else if (showNetworkError) "网络开小差了，请再试一次" else event.message,
                        previewingVoice = null
                    )
                }
                if (shouldRecover) {
                    scheduleConnectionRecovery("failure")
                }
            }

            is VoiceCallSocketEvent.UserSpeaking -> Unit

            is VoiceCallSocketEvent.ServerHalfDuplexRequired -> {
                Log.i("VoiceCallVM", "serverHalfDuplexIgnored mediaOwner=livekit reason=" + event.reason)
            }

            is VoiceCallSocketEvent.InputGatePolicyUpdated -> Unit

            is VoiceCallSocketEvent.AnnouncementState -> {
                Log.d(
                    "VoiceCallVM",
                    "bubbleAnnouncement id=" + event.announcementId + " state=" + event.state +
                        " reason=" + event.reason + " streamId=" + event.streamId
                )
            }

            is VoiceCallSocketEvent.AsrResult -> {
                if (!asrFirstResultLogged) {
                    asrFirstResultLogged = true
                    Log.i(
                        "VoiceCallVM",
                        "asrFirstResult textLength=" + event.text.length + " " + traceFields(asrFirstResult = "true")
                    )
                }
                syncPendingSpeechSettingsForNextResponse()
                _uiState.update { state ->
                    state.copy(
                        liveAsrText = "",
                        liveAsrMessageId = event.messageId.ifBlank { "voice-live-asr" },
                        liveAsrPartialActive = true
                    )
                }
            }

            is VoiceCallSocketEvent.InputRecognitionFailed -> {
                // Blank ids never match, so a failure without an id, or for a message no longer
                // live, is ignored.
                if (event.messageId.isNotBlank() && event.messageId == _uiState.value.liveAsrMessageId) {
                    _uiState.update {
                        it.copy(
                            liveAsrText = "",
                            liveAsrMessageId = "",
                            liveAsrPartialActive = false,
                            inputErrorMessage = event.message
                        )
                    }
                }
            }

            is VoiceCallSocketEvent.AsrCommitted -> {
                clearPendingAiOutputEvents()
                // wasPlaying is sampled before the round is replaced, because the copy below
                // clears activeStreamId.
                val wasPlaying = stateMutex.withLock {
                    cancelInterruptCandidateTimeout()
                    cancelInterruptTimeout()
                    val activeRoundId = conversationState.activeRoundId
                    val playing = _uiState.value.isPlaying || conversationState.activeStreamId != null
                    // The committed utterance starts round event.roundId with no active stream;
                    // the remaining tracking fields are reset.
                    conversationState = conversationState.copy(
                        event.roundId, null, null, null, null, false, false, false, null, 0L
                    )
                    _uiState.update { current ->
                        val liveAsrPartialActive = current.liveAsrPartialActive
                        val state = clearActiveAssistantPlayback(current, activeRoundId, true)
                        // A blank server id gets a random UUID, so each user message keeps its own
                        // id.
                        val messageId = event.messageId.takeIf { it.isNotBlank() }
                            ?: UUID.randomUUID().toString()
                        state.copy(
                            messages = state.messages + VoiceCallMessage(
                                messageId,
                                VoiceCallMessageRole.User,
                                event.text,
                                event.roundId,
                                inputPresentation = if (liveAsrPartialActive) {
                                    VoiceInputPresentation(System.currentTimeMillis())
                                } else {
                                    null
                                }
                            )
                        )
                    }
                    playing
                }
                // Speech is stopped after stateMutex is released; these repository calls never run
                // under the lock.
                if (wasPlaying) {
                    // The user spoke over the reply: stop the agent speech that is still playing.
                    repository.setAgentSpeechEnabled(false)
                    realtimeSpeechPlayback.interruptActive()?.let {
                        repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Interrupted)
                    }
                }
                // The latest speech settings are pushed once the new round is set up.
                syncLatestSpeechSettingsNow()
                _uiState.update {
                    it.copy(liveAsrText = "", liveAsrMessageId = "", liveAsrPartialActive = false)
                }
            }

            is VoiceCallSocketEvent.LlmReply -> {
                val canAccept = stateMutex.withLock {
                    conversationState.canAcceptText(event.roundId)
                }
                // Text for a round the conversation state no longer accepts is dropped.
                if (!canAccept) return
                _uiState.update { state ->
                    appendAssistantChunk(
                        state,
                        event.roundId,
                        event.text,
                        event.isCard,
                        event.card,
                        event.messageId.takeIf { it.isNotBlank() }
                    )
                }
            }

            is VoiceCallSocketEvent.AgentOutputFinal -> {
                val canAccept = stateMutex.withLock {
                    conversationState.canAcceptText(event.roundId)
                }
                if (!canAccept) return
                // Missing cards become an empty list.
                val cards = parseCardEnvelopeFromEx(event.ex).cards ?: emptyList()
                _uiState.update { state ->
                    applyAssistantFinal(
                        state,
                        event.roundId,
                        event.content,
                        cards,
                        event.messageId.takeIf { it.isNotBlank() }
                    )
                }
            }

            is VoiceCallSocketEvent.AgentPhase -> {
                val activeRoundId = stateMutex.withLock { conversationState.activeRoundId }
                _uiState.update { applyAgentPhase(it, event.payload, activeRoundId) }
            }

            is VoiceCallSocketEvent.ProviderTurnStatus -> {
                val activeRoundId = stateMutex.withLock { conversationState.activeRoundId }
                _uiState.update { state ->
                    val payload = AgentPhasePayload(
                        "provider:" + event.providerTurnID,
                        event.providerTurnID + ":" + event.sequence,
                        event.state.substringAfterLast('.'),
                        AgentTraceKind.Tool,
                        "Agent 执行",
                        event.text.ifBlank { providerTurnStatusText(event.state) },
                        AgentToolStatus.Running
                    )
                    // "provider:<turn>" groups the steps of one provider turn, and
                    // "<turn>:<sequence>" keeps each update distinct. The state keeps the text
                    // after its last dot, so "turn.running" becomes "running". A non-positive
                    // round id falls back to the active round.
                    applyAgentPhase(state, payload, event.roundId.takeIf { it > 0L } ?: activeRoundId)
                }
            }

            is VoiceCallSocketEvent.ProviderTurnCompleted -> {
                val activeRoundId = stateMutex.withLock { conversationState.activeRoundId }
                val roundId = event.roundId.takeIf { it > 0L } ?: activeRoundId
                // A completed provider turn carries no cards, so its final text is applied with an
                // empty list.
                _uiState.update { applyAssistantFinal(it, roundId, event.finalResponse, emptyList()) }
            }

            is VoiceCallSocketEvent.ProviderTurnFailed -> {
                val activeRoundId = stateMutex.withLock { conversationState.activeRoundId }
                _uiState.update { state ->
                    val payload = AgentPhasePayload(
                        "provider:" + event.providerTurnID,
                        event.providerTurnID + ":" + event.sequence,
                        "failed",
                        AgentTraceKind.Tool,
                        "Agent 执行",
                        event.code,
                        AgentToolStatus.Error
                    )
                    applyAgentPhase(state, payload, event.roundId.takeIf { it > 0L } ?: activeRoundId)
                }
            }

            is VoiceCallSocketEvent.RealtimeSpeechMediaBound -> {
                // A binding displaced by the new one is reported as interrupted.
                val binding = realtimeSpeechPlayback.bind(event.binding)
                if (binding != null) {
                    repository.setAgentSpeechEnabled(false)
                    repository.acknowledgeRealtimeSpeechPlayback(binding, RealtimeSpeechPlaybackStatus.Interrupted)
                }
            }

            is VoiceCallSocketEvent.AudioStreamStart -> {
                if (!ttsFirstFrameLogged) {
                    ttsFirstFrameLogged = true
                    Log.i(
                        "VoiceCallVM",
                        "ttsFirstFrame streamId=" + event.streamId + " roundId=" + event.roundId +
                            " " + traceFields(ttsFirstFrame = "true")
                    )
                }
                val hasBinding = realtimeSpeechPlayback.hasBinding(event.streamId)
                val isWelcome = event.streamKind == "welcome"
                // Only bound realtime streams and the welcome stream are played.
                if (!hasBinding && !isWelcome) return
                // A bound stream whose start() returns null is dropped as well.
                val startResult = if (hasBinding) {
                    realtimeSpeechPlayback.start(event.streamId) ?: return
                } else {
                    null
                }
                val interrupted = startResult?.interrupted
                if (interrupted != null) {
                    repository.setAgentSpeechEnabled(false)
                    repository.acknowledgeRealtimeSpeechPlayback(interrupted, RealtimeSpeechPlaybackStatus.Interrupted)
                }
                // Audio is accepted only if it passes the interrupt filter and no drain is
                // requested. It must also be bound, arrive while no round is active, or carry the
                // positive id of the active round.
                val accepted = stateMutex.withLock {
                    if (shouldAcceptAudioStreamAfterInterrupt(
                            event.streamId,
                            conversationState.interruptedStreamId,
                            conversationState.isInterrupted,
                            conversationState.isInterruptPending,
                            conversationState.isPausedByPreview
                        ) &&
                        !conversationState.isDrainRequested &&
                        (hasBinding || conversationState.activeRoundId <= 0L ||
                            event.roundId > 0L && event.roundId == conversationState.activeRoundId)
                    ) {
                        cancelInterruptTimeout()
                        conversationState = conversationState.copy(
                            if (!hasBinding && event.roundId > 0L) event.roundId else conversationState.activeRoundId,
                            event.streamId, null, null, null, false, false, false, null, 0L
                        )
                        true
                    } else {
                        false
                    }
                }
                if (!accepted) return
                // Accepted AI audio stops a voice preview that is playing.
                if (_uiState.value.isPreviewPlaying) {
                    voicePreviewPlayer.stop()
                    _uiState.update { it.copy(isPreviewPlaying = false) }
                }
                realtimeSpeechPlayback.firstRenderedFrame(event.streamId)?.let {
                    repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Started)
                }
                _uiState.update { state ->
                    state.copy(
                        status = if (state.status == VoiceCallStatus.MicMuted) state.status else VoiceCallStatus.Ready,
                        isPlaying = true
                    )
                }
            }

            is VoiceCallSocketEvent.TtsAudioFrame -> Unit

            is VoiceCallSocketEvent.AudioStreamStop -> {
                // A null token ends handling here. AudioStreamStop and TtsComplete take the same
                // path, and either can complete the drain.
                val token = markPlaybackTerminalSignal(event.streamId) ?: return
                completePlaybackDrainIfStillCurrent(token)
            }

            is VoiceCallSocketEvent.TtsComplete -> {
                val token = markPlaybackTerminalSignal(event.streamId) ?: return
                completePlaybackDrainIfStillCurrent(token)
            }

            is VoiceCallSocketEvent.Interrupted -> {
                val shouldApply = stateMutex.withLock {
                    shouldApplyInterruptedEvent(
                        event.streamId,
                        event.roundId,
                        conversationState.activeStreamId,
                        conversationState.activeRoundId,
                        conversationState.interruptedStreamId,
                        conversationState.interruptedRoundId,
                        conversationState.isInterrupted,
                        conversationState.isInterruptPending
                    )
                }
                if (!shouldApply) {
                    Log.i(
                        "VoiceCallVM",
                        "ignore stale interrupted streamId=" + event.streamId + " roundId=" + event.roundId
                    )
                    return
                }
                Log.i(
                    "VoiceCallVM",
                    "apply interrupted reason=" + event.reason + " streamId=" + event.streamId +
                        " roundId=" + event.roundId +
                        " activeStreamId=" + conversationState.activeStreamId +
                        " activeRoundId=" + conversationState.activeRoundId
                )
                clearPendingAiOutputEvents()
                stateMutex.withLock {
                    cancelInterruptCandidateTimeout()
                    cancelInterruptTimeout()
                    // A blank stream id or a non-positive round id falls back to the active one.
                    val streamId = event.streamId.takeIf { it.isNotBlank() } ?: conversationState.activeStreamId
                    val roundId = event.roundId.takeIf { it > 0L } ?: conversationState.activeRoundId
                    // The active round is captured before the copy sets it to 0, so the UI clears
                    // playback for the round that was playing.
                    val activeRoundId = conversationState.activeRoundId
                    // Remember what was interrupted and drop the active stream.
                    conversationState = conversationState.copy(
                        0L, null, null, null, null, true, conversationState.isInterruptPending, false, streamId, roundId
                    )
                    // With the token dropped, a drain started for the interrupted stream is no
                    // longer current, so a late AudioStreamStop or TtsComplete for it completes
                    // nothing.
                    pendingPlaybackDrainToken = null
                    _uiState.update { clearActiveAssistantPlayback(it, activeRoundId, true) }
                }
                // Agent speech is stopped after stateMutex is released.
                repository.setAgentSpeechEnabled(false)
                realtimeSpeechPlayback.interruptActive()?.let {
                    repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Interrupted)
                }
            }
        }
    }
}
