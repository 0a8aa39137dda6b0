package com.belleria.feature.aiChat

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex

class VoiceCallViewModel(
    private val repository: VoiceCallRepository,
    private val voicePreviewPlayer: VoicePreviewPlayer,
    private val voiceWelcomePlayer: VoiceWelcomePlayer,
    private val shouldPauseAiOutputFlow: StateFlow<Boolean> = MutableStateFlow(false)
) : ViewModel() {

    private companion object {
        const val INTERRUPT_CANDIDATE_CONFIRM_WINDOW_MS = 1200L
        const val MAX_PENDING_AI_OUTPUT_EVENTS = 1024
        const val PASSIVE_SUMMARY_TIMEOUT_MS = 8000L
        const val TAG = "VoiceCallVM"
        const val VOICE_CONFIG_READY_TIMEOUT_MS = 10000L

        fun previewSpeedToken(speed: Float): String {
            // Exact float matches are intended here, since preset speeds are stored as these
            // literal values.
            if (speed == 0.75f) {
                return "0.75"
            }
            if (speed == 1.0f) {
                return "1"
            }
            if (speed == 1.25f) {
                return "1.25"
            }
            if (speed == 1.5f) {
                return "1.5"
            }
            // For example, 2.0f gives "2.0", then "2." and finally "2"; 1.1f stays "1.1".
            val text = speed.toString()
            // Drop trailing zeros and a dangling decimal point
            return if (text.contains('.')) text.trimEnd('0').trimEnd('.') else text
        }
    }

    private val _uiState = MutableStateFlow(VoiceCallUiState())
    val uiState: StateFlow<VoiceCallUiState> = _uiState.asStateFlow()

    private var conversationState = ConversationState()
    private val realtimeSpeechPlayback = RealtimeSpeechPlaybackTracker()
    private var serverCapabilities = VoiceCallServerCapabilities()
    private val stateMutex = Mutex()

    private val pendingAiOutputEvents = ArrayDeque<VoiceCallSocketEvent>()
    private var pendingAiOutputDroppedEvents = 0
    private val droppedSpeechStreamIds: MutableSet<String> = LinkedHashSet()
    /**
     * Seeded from the current flow value so pause state is right before the collector in init
     * runs.
     */
    private var isAiOutputPaused = shouldPauseAiOutputFlow.value
    private var pendingPlaybackDrainToken: PlaybackDrainToken? = null
    private var passiveSummaryJob: Job? = null

    private var speechSettingsSyncJob: Job? = null
    private var voiceStartJob: Job? = null

    private var interruptTimeoutJob: Job? = null

    private var interruptCandidateTimeoutJob: Job? = null

    private var interruptTokenSeed = 0L
    private var cleanupDisconnectPending = false
    private var userHangupRequested = false
    private var connectionRecoveryJob: Job? = null
    private var connectionRecoveryAttemptCount = 0
    private var connectionPreparationJob: Job? = null
    private var voiceSessionReadyOnce = false

    private var asrFirstResultLogged = false
    private var ttsFirstFrameLogged = false
    private var playFirstFrameLogged = false

    private var speechSettingsRevision = 0L
    @Volatile
    private var pendingSpeechSettingsSync = false

    init {
        repository.observeEvents()
            .onEach { event -> handleSocketEvent(event) }
            .launchIn(viewModelScope)
        shouldPauseAiOutputFlow
            .onEach { paused -> onAiOutputPauseChanged(paused) }
            .launchIn(viewModelScope)
        repository.audioLevel
            .onEach { level ->
                _uiState.update { it.copy(inputLevel = level.coerceIn(0f, 1f)) }
            }
            .launchIn(viewModelScope)
        // Saved settings load asynchronously and may land after other state updates.
        viewModelScope.launch {
            val settings = repository.getSavedSettings()
            _uiState.update { it.copy(speechSettings = settings) }
        }
    }

    private fun traceFields(
        permission: String = "record_audio_granted",
        captureStarted: String = "livekit_managed",
        captureFirstFrame: String = "livekit_managed",
        sendAudioCount: String = "livekit_managed",
        asrFirstResult: String = asrFirstResultLogged.toString(),
        ttsFirstFrame: String = ttsFirstFrameLogged.toString(),
        playFirstFrame: String = playFirstFrameLogged.toString(),
        pauseSources: String = "ducking_center_managed",
        audioRoute: String = "player_managed",
        disconnectReason: String = "none",
    ): String {
        // Fields this class does not track are written as the name of the component that owns
        // them, so the line keeps a fixed set of keys.
        return "platform=android sessionId=repository_managed connectSeq=repository_managed voiceStartSeq=repository_managed " +
            "routeKey=repository_managed permission=$permission captureStarted=$captureStarted " +
            "captureFirstFrame=$captureFirstFrame sendAudioCount=$sendAudioCount " +
            "asrFirstResult=$asrFirstResult ttsFirstFrame=$ttsFirstFrame playFirstFrame=$playFirstFrame " +
            "speechDetectedAt=livekit_managed localInterruptAt=server_vad_managed clientAudioFirstFrameSentAt=livekit_managed " +
            "serverAudioFirstFrameReceivedAt=agent_livekit_managed asrFirstResultAt=server_managed asrCommittedAt=server_managed " +
            "llmFirstTokenAt=server_managed ttsFirstAudioAt=server_managed clientTtsFirstFrameReceivedAt=viewmodel_managed " +
            "clientPlayFirstFrameAt=viewmodel_managed completeAt=server_managed pauseSources=$pauseSources " +
            "audioRoute=$audioRoute disconnectReason=$disconnectReason"
    }

    fun onPermissionGranted() {
        // Ignore repeat requests while a session is live or starting, so a second tap cannot
        // launch a parallel connect.
        if (_uiState.value.connected || _uiState.value.connecting) {
            return
        }
        voicePreviewPlayer.stop()
        logVoiceStartup("ui_connect_requested", "permission=granted")
        userHangupRequested = false
        // Stop any pending recovery and zero its attempt count, so a fresh user connect starts
        // from a clean retry budget rather than racing an old retry.
        connectionRecoveryJob?.cancel()
        connectionRecoveryJob = null
        connectionRecoveryAttemptCount = 0
        voiceSessionReadyOnce = false
        cleanupDisconnectPending = false
        // First-frame and first-result trace flags are per call; clearing them lets the new call
        // log its own first events.
        asrFirstResultLogged = false
        ttsFirstFrameLogged = false
        playFirstFrameLogged = false
        Log.i(
            TAG,
            "connect requested connected=false connecting=false ${traceFields(captureStarted = "false", captureFirstFrame = "false")}",
        )
        _uiState.update {
            it.copy(
                status = VoiceCallStatus.Connecting,
                connecting = true,
                micMuted = false,
                statusDetail = null,
                errorMessage = null,
            )
        }
        // Held so the in-flight preparation can be cancelled later.
        connectionPreparationJob = viewModelScope.launch {
            try {
                traceVoiceStartupStage("control_prepare") {
                    repository.ensureVoiceSession().getOrThrow()
                }
            } catch (error: CancellationException) {
                // CancellationException must be rethrown so that cancelling this job ends it
                // quietly instead of being caught below as a failed connect and starting recovery.
                throw error
            } catch (error: Exception) {
                Log.w(TAG, "voice connect failed", error)
                recoverFromConnectionAttemptFailure("initial_connect")
            }
        }
    }

}
