/*
 * Runs a realtime voice call screen, turning user actions (permission, mute, hang-up, speech
 * settings, voice preview, spoken summaries) and VoiceCallRepository socket events into one
 * immutable VoiceCallUiState that is published through uiState. Incoming events pass through
 * handleSocketEvent. While the external pause flow is true it queues AI output events, and
 * otherwise applySocketEvent handles them; resuming the pause replays the queue in arrival order.
 * Round, stream and interrupt bookkeeping lives in conversationState, mostly changed under
 * stateMutex. realtimeSpeechPlayback tracks media bindings and returns the bindings that are
 * acknowledged back to the repository as Started, Completed or Interrupted. Lost connections are
 * retried on a three-step delay table decided by the top-level helpers at the end, and the
 * extension functions there rebuild the message list for streamed text, cards, final answers and
 * agent tool phases.
 */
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
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import com.belleria.core.network.AppEnvironment
import java.util.UUID
import kotlin.collections.ArrayDeque
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider

/**
 * Unless a caller passes its own shouldPauseAiOutputFlow, the default flow stays false, so AI
 * output is only buffered if handleAiOutputPauseChanged is called directly.
 */
class VoiceCallViewModel(
    internal val repository: VoiceCallRepository,
    internal val voicePreviewPlayer: VoicePreviewPlayer,
    internal val voiceWelcomePlayer: VoiceWelcomePlayer,
    private val shouldPauseAiOutputFlow: StateFlow<Boolean> = MutableStateFlow(false)
) : ViewModel() {
    private companion object {
        const val INTERRUPT_CANDIDATE_CONFIRM_WINDOW_MS = 1200L
        /**
         * Cap on queued AI output events while output is paused; enqueuePendingAiOutputEvent
         * evicts whole speech streams once the queue reaches this size.
         */
        const val MAX_PENDING_AI_OUTPUT_EVENTS = 1024
        const val PASSIVE_SUMMARY_TIMEOUT_MS = 8000L
        const val TAG = "VoiceCallVM"
        const val VOICE_CONFIG_READY_TIMEOUT_MS = 10000L

        /**
         * Maps a playback speed to the token used in preview file names. The four menu speeds get
         * fixed tokens (1.0f gives "1", not "1.0"). Any other value uses Float.toString with
         * trailing zeros trimmed, e.g. 2.0f gives "2.0", then "2.", then "2", and 0.9f stays
         * "0.9".
         */
        fun previewSpeedToken(speed: Float): String {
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
            val text = speed.toString()
            // Drop trailing zeros and a dangling decimal point
            return if (text.contains('.')) text.trimEnd('0').trimEnd('.') else text
        }

        /**
         * After an interrupt is sent, its pendingInterruptToken is cleared after this many
         * milliseconds if no newer interrupt replaced it, which reopens the text and audio gates
         * that check isInterruptPending.
         */
        private const val INTERRUPTING_TIMEOUT_MS = 800L

        /**
         * How long an interrupt candidate token survives before scheduleInterruptCandidateTimeout
         * clears it.
         */
        private const val INTERRUPT_CANDIDATE_TIMEOUT_MS = 1_200L
    }

    /**
     * Every UI change goes through update so each read-modify-write applies atomically against
     * concurrent updates from the collectors and launched coroutines.
     */
    internal val _uiState = MutableStateFlow(VoiceCallUiState())
    val uiState: StateFlow<VoiceCallUiState> = _uiState.asStateFlow()
    /**
     * Replaced as a whole by copies rather than mutated; most writes happen inside
     * stateMutex.withLock so a check and the following change see the same state.
     */
    internal var conversationState = ConversationState()
    /**
     * Per-stream tracker for realtime speech media bindings. Its bind, start, terminal,
     * interruptActive and cancel calls return the binding, if any, that must then be acknowledged
     * to the repository.
     */
    private val realtimeSpeechPlayback = RealtimeSpeechPlaybackTracker()
    /**
     * Replaced by the capabilities in VoiceState events and reset to defaults on connect, on
     * failure, on disconnect and when the server reports the session inactive; its resume flag
     * feeds the auto-recovery decision.
     */
    private var serverCapabilities = VoiceCallServerCapabilities()
    /**
     * A kotlinx Mutex is not reentrant, so code already inside withLock must not call anything
     * that takes stateMutex again.
     */
    internal val stateMutex = Mutex()
    /**
     * FIFO of AI output events held while output is paused, replayed in order by
     * flushPendingAiOutputEvents.
     */
    private val pendingAiOutputEvents = ArrayDeque<VoiceCallSocketEvent>()
    /**
     * Counts evictions since the last clear; only used in log lines.
     */
    private var pendingAiOutputDroppedEvents = 0
    /**
     * Speech stream ids evicted from the full queue. Later buffered events for these streams are
     * discarded until that stream's AudioStreamStop or TtsComplete arrives, which also removes the
     * id.
     */
    private val droppedSpeechStreamIds: MutableSet<String> = LinkedHashSet()

    /**
     * Seeded from the flow's current value so the init collector's first emission of the same
     * value returns early in handleAiOutputPauseChanged.
     */
    private var isAiOutputPaused = shouldPauseAiOutputFlow.value

    /**
     * Token of the playback drain started by the last terminal audio signal. Interrupts, preview
     * preemption, disconnects and failures null it, so a late drain completion for that stream is
     * ignored. Comparison is by data-class equality.
     */
    private var pendingPlaybackDrainToken: PlaybackDrainToken? = null
    /**
     * Fallback timer for the spoken summary; cancelled when a new summary starts, when
     * finishPassiveSummaryDefault runs and in onCleared.
     */
    internal var passiveSummaryJob: Job? = null
    private var speechSettingsSyncJob: Job? = null
    private var voiceStartJob: Job? = null
    private var interruptTimeoutJob: Job? = null
    private var interruptCandidateTimeoutJob: Job? = null
    /**
     * Incremented for each interrupt so every interrupt has a distinct token; timeout jobs clear
     * pendingInterruptToken only when it still equals their own token.
     */
    private var interruptTokenSeed = 0L
    /**
     * Set before a disconnect this class starts itself, so the next Disconnected event is taken as
     * local cleanup rather than a network drop.
     */
    internal var cleanupDisconnectPending = false
    /**
     * Set by endCall and cleared only by onPermissionGranted. While set, Connected events are
     * dropped, ConfigReady is ignored and recovery is never scheduled.
     */
    internal var userHangupRequested = false
    internal var connectionRecoveryJob: Job? = null
    /**
     * Index into VOICE_CONNECTION_RECOVERY_DELAYS_MS. It is incremented per scheduled retry and
     * reset to 0 on a new permission grant and on ConfigReady, so each established session gets
     * the full retry budget.
     */
    private var connectionRecoveryAttemptCount = 0
    private var connectionPreparationJob: Job? = null
    /**
     * Set on the first ConfigReady of a connect cycle; separates a first connect that never
     * finished from the drop of an established session in the disconnect and failure branches.
     */
    private var voiceSessionReadyOnce = false
    /**
     * One-shot log flags, reset by onPermissionGranted so each call logs its first ASR result,
     * first TTS stream and first playout once.
     */
    private var asrFirstResultLogged = false
    private var ttsFirstFrameLogged = false
    private var playFirstFrameLogged = false
    /**
     * Bumped by every local settings change and every immediate sync. A sync clears
     * pendingSpeechSettingsSync only if the revision it started with is still current.
     */
    private var speechSettingsRevision = 0L

    /**
     * Marks settings changed locally but not yet confirmed sent; checked on each ASR result so the
     * next reply picks them up.
     */
    @Volatile
    private var pendingSpeechSettingsSync = false

    /**
     * Socket events are collected sequentially, so each handleSocketEvent call, including its
     * suspending repository calls, finishes before the next event is handled.
     */
    init {
        repository.observeEvents()
            .onEach { event -> handleSocketEvent(event) }
            .launchIn(viewModelScope)
        shouldPauseAiOutputFlow
            .onEach { paused -> handleAiOutputPauseChanged(paused) }
            .launchIn(viewModelScope)
        // Levels are clamped to the 0..1 range the UI expects, e.g. 1.3 becomes 1.0 and -0.2
        // becomes 0.
        repository.audioLevel
            .onEach { level ->
                _uiState.update { it.copy(audioLevel = level.coerceIn(0f, 1f)) }
            }
            .launchIn(viewModelScope)
        // Saved settings replace the default settings in the UI state once the repository returns
        // them.
        viewModelScope.launch {
            val settings = repository.getSavedSettings()
            _uiState.update { it.copy(settings = settings) }
        }
    }

    /**
     * Builds one space-separated key=value string appended to log lines. Most keys are fixed
     * labels naming the component that owns that measurement. The three first-event defaults are
     * read from the logged flags at call time, so the same call logs "false" before the first
     * event and "true" after.
     */
    internal fun traceFields(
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
        mediaReady: String = "player_managed",
        deviceState: String = "player_managed",
        sessionState: String = "repository_managed",
        mediaState: String = "repository_managed",
        source: String = "viewmodel",
        responseTextDropReason: String = "none",
    ): String {
        return "platform=android sessionId=repository_managed connectSeq=repository_managed voiceStartSeq=repository_managed " +
            "routeKey=repository_managed permission=$permission captureStarted=$captureStarted " +
            "captureFirstFrame=$captureFirstFrame sendAudioCount=$sendAudioCount " +
            "asrFirstResult=$asrFirstResult ttsFirstFrame=$ttsFirstFrame playFirstFrame=$playFirstFrame " +
            "speechDetectedAt=livekit_managed localInterruptAt=server_vad_managed clientAudioFirstFrameSentAt=livekit_managed " +
            "serverAudioFirstFrameReceivedAt=agent_livekit_managed asrFirstResultAt=server_managed asrCommittedAt=server_managed " +
            "llmFirstTokenAt=server_managed ttsFirstAudioAt=server_managed clientTtsFirstFrameReceivedAt=viewmodel_managed " +
            "clientPlayFirstFrameAt=viewmodel_managed completeAt=server_managed pauseSources=$pauseSources " +
            "audioRoute=$audioRoute disconnectReason=$disconnectReason mediaReady=$mediaReady deviceState=$deviceState " +
            "sessionState=$sessionState mediaState=$mediaState source=$source responseTextDropReason=$responseTextDropReason"
    }

    /**
     * Does nothing while a connection is already up or in progress. Otherwise it resets the
     * per-call flags and the retry counter, shows Connecting with the mic unmuted, and launches
     * connectAfterPermission. Any non-cancellation failure there goes to
     * recoverFromConnectionAttemptFailure with reason "initial_connect".
     */
    fun onPermissionGranted() {
        if (_uiState.value.connected || _uiState.value.connecting) {
            return
        }
        // The preview player is stopped so preview audio cannot overlap the call audio.
        voicePreviewPlayer.stop()
        logVoiceStartup("ui_connect_requested", "permission=granted")
        // A new call starts with no hang-up request, no pending recovery and a fresh retry budget;
        // without these resets a previous call's hang-up would drop the new connection on its
        // Connected event.
        userHangupRequested = false
        connectionRecoveryJob?.cancel()
        connectionRecoveryJob = null
        connectionRecoveryAttemptCount = 0
        voiceSessionReadyOnce = false
        cleanupDisconnectPending = false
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
                error = null,
            )
        }
        connectionPreparationJob = viewModelScope.launch {
            try {
                traceVoiceStartupStage("control_prepare") {
                    connectAfterPermission()
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Log.w(TAG, "voice connect failed", error)
                recoverFromConnectionAttemptFailure("initial_connect")
            }
        }
    }

    /**
     * Runs after every Connected event. It cancels any earlier start job so only one start
     * sequence exists, then saves settings, sends voice start and requests the welcome, each step
     * stopping the sequence with failVoiceServiceStart if it throws. A 10 s watchdog then fails
     * the start if ConfigReady never arrived; markVoiceSessionReady cancels this job and with it
     * the watchdog.
     */
    private fun startVoiceSessionAfterConnect() {
        cancelVoiceStart()
        Log.i(
            "VoiceCallVM",
            "voice_start scheduling connected=${_uiState.value.connected} connecting=${_uiState.value.connecting}"
        )
        voiceStartJob = viewModelScope.launch {
            try {
                // One snapshot is used for both steps, so a settings change during the save cannot
                // make the start request differ from what was saved.
                val currentSettings = _uiState.value.settings
                traceVoiceStartupStage(
                    stage = "speech_settings_save",
                    block = { repository.saveSpeechSettings(currentSettings) }
                )
                traceVoiceStartupStage(
                    stage = "voice_start_send",
                    block = { sendVoiceStartStep(currentSettings) }
                )
                repository.sendWelcomeRequest()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failVoiceServiceStart(e.message ?: "实时语音启动失败")
                return@launch
            }
            // Fail the start if the media session has not become ready in time
            delay(10_000L)
            // Both conditions are needed: connecting turns false on failure or hang-up, and
            // voiceSessionReadyOnce turns true on ConfigReady, either of which means the watchdog
            // no longer applies.
            if (_uiState.value.connecting && !voiceSessionReadyOnce) {
                failVoiceServiceStart("实时语音服务启动超时，请稍后重试")
            }
        }
    }

    /**
     * Ends a start attempt as ConnectionFailed with the given message and disconnects.
     * cleanupDisconnectPending is not set here, so a following Disconnected event takes the normal
     * path, whose status mapping keeps ConnectionFailed.
     */
    private suspend fun failVoiceServiceStart(message: String) {
        logVoiceStartup("ui_start_failed")
        resetServerCapabilities()
        _uiState.update {
            it.copy(
                connected = false,
                connecting = false,
                status = VoiceCallStatus.ConnectionFailed,
                error = message
            )
        }
        repository.disconnect()
    }

    /**
     * Called on ConfigReady. It cancels the start watchdog first, even when the user already hung
     * up, and then marks the call connected and Ready, unless the user muted during connecting, in
     * which case MicMuted is kept.
     */
    private fun markVoiceSessionReady() {
        cancelVoiceStart()
        if (userHangupRequested) {
            return
        }
        logVoiceStartup("ui_voice_ready", "meaning=media_ready_not_first_playout")
        Log.i(
            "VoiceCallVM",
            "voiceMediaReady mediaOwner=livekit ${traceFields(mediaReady = "true", deviceState = "track_managed")}"
        )
        _uiState.update {
            it.copy(
                connected = true,
                connecting = false,
                status = it.status.preservePendingMute(VoiceCallStatus.Ready),
                error = null
            )
        }
    }

    internal fun cancelVoiceStart() {
        voiceStartJob?.cancel()
        voiceStartJob = null
    }

    private fun cancelSpeechSettingsSync() {
        speechSettingsSyncJob?.cancel()
        speechSettingsSyncJob = null
    }

    /**
     * No connection is attempted; the screen shows PermissionDenied and stays disconnected.
     */
    fun onPermissionDenied() {
        _uiState.update {
            it.copy(
                connecting = false,
                connected = false,
                status = VoiceCallStatus.PermissionDenied
            )
        }
    }

    /**
     * Only acts while connected. From MicMuted or CallEnded it re-enables the mic; from any other
     * status it mutes. The repository calls run in launched coroutines, so the status flips at
     * once while the mic change completes asynchronously.
     */
    fun toggleRecording() {
        val current = _uiState.value
        if (!current.connected) return

        if (current.status == VoiceCallStatus.MicMuted || current.status == VoiceCallStatus.CallEnded) {
            viewModelScope.launch {
                repository.setMicrophoneEnabled(true)
            }
            _uiState.update {
                it.copy(
                    status = when {
                        // Falls back to Connecting if a reconnect started while the mic was muted;
                        // otherwise the call returns to Ready.
                        it.connecting -> VoiceCallStatus.Connecting
                        else -> VoiceCallStatus.Ready
                    }
                )
            }
            return
        }

        // Muting also zeroes the level meter, drops any pending interrupt-candidate timer and
        // forgets the user-speech timestamps, so a half-finished utterance is not carried across
        // the mute.
        viewModelScope.launch {
            repository.setMicrophoneEnabled(false)
        }
        _uiState.update { it.copy(status = VoiceCallStatus.MicMuted, audioLevel = 0f) }
        cancelInterruptCandidateTimeout()
        viewModelScope.launch {
            stateMutex.withLock {
                conversationState = conversationState.copy(
                    userSpeechStartedAt = null,
                    userSpeechEndedAt = null
                )
            }
        }
    }

    /**
     * Speaks a summary through the welcome player only when the call is connected and idle: Ready,
     * nothing playing, no partial recognition shown, and an input level under 0.08. Returns false
     * with no side effects otherwise, including for blank text ("  " trims to ""). On success it
     * turns the mic off, marks playback, starts an 8 s fallback and plays. Both the completion
     * callback and the fallback call finishPassiveSummary and then enableMicrophoneAfterSummary.
     */
    fun playPassiveSummary(text: String): Boolean {
        val summary = text.trim()
        val current = _uiState.value
        val voiceConversationIdle = current.status == VoiceCallStatus.Ready &&
            !current.isPlaying &&
            !current.liveAsrPartialActive &&
            current.audioLevel < 0.08f
        if (summary.isEmpty() || !current.connected || !voiceConversationIdle) return false
        // An earlier summary's fallback timer is cancelled so it cannot end this summary early.
        passiveSummaryJob?.cancel()
        viewModelScope.launch {
            repository.setMicrophoneEnabled(false)
        }
        _uiState.update {
            it.copy(
                isPlaying = true,
                audioLevel = 0f
            )
        }
        // Fallback in case the player never reports completion
        passiveSummaryJob = viewModelScope.launch {
            // If the player has not reported completion within 8 s, playback is stopped and the
            // same finishing steps run as on completion.
            delay(8_000L)
            voiceWelcomePlayer.stop()
            finishPassiveSummary()
            enableMicrophoneAfterSummary()
        }
        voiceWelcomePlayer.playWelcome(summary) {
            viewModelScope.launch {
                finishPassiveSummary()
                enableMicrophoneAfterSummary()
            }
        }
        return true
    }

    /**
     * Cancels the fallback timer and clears the listening flag. The pending drain request is
     * dropped only when the call is connected, Ready and not paused, which lets the next
     * AudioStreamStart be accepted again.
     */
    internal fun finishPassiveSummaryDefault() {
        passiveSummaryJob?.cancel()
        passiveSummaryJob = null
        _uiState.update { it.copy(isListening = false) }
        if (_uiState.value.connected && _uiState.value.status == VoiceCallStatus.Ready && !isAiOutputPaused) {
            viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(isDrainRequested = false) } }
        }
    }

    /**
     * Hang-up has a synchronous part and an asynchronous part. First it cancels connection
     * preparation and recovery, flags the hang-up and local cleanup, and shows CallEnded with all
     * playback indicators off. Then it runs the suspending endCall(state) overload, but only if
     * the call was connected and not already ended.
     */
    fun endCall() {
        connectionPreparationJob?.cancel()
        connectionPreparationJob = null
        // The snapshot must be taken before the update below sets CallEnded; read afterwards, the
        // check at the end would always see CallEnded and never end the remote call.
        val stateBeforeHangup = _uiState.value
        userHangupRequested = true
        connectionRecoveryJob?.cancel()
        connectionRecoveryJob = null
        // Marks the disconnect that follows as local cleanup; a Connected event that arrives after
        // the hang-up is also disconnected at once.
        cleanupDisconnectPending = true
        // 先同步停止本地可听输出和麦克风显示。
        _uiState.update {
            it.copy(
                status = VoiceCallStatus.CallEnded,
                isPlaying = false,
                isUserSpeaking = false,
                isListening = false,
                playbackRate = 0f,
                isPreviewPlaying = false
            )
        }
        viewModelScope.launch {
            if (stateBeforeHangup.connected && stateBeforeHangup.status != VoiceCallStatus.CallEnded) {
                endCall(stateBeforeHangup)
            }
        }
    }

    /** 切换文字输入模式 */
    fun toggleTextMode() {
        // Only flips the display mode; the call itself is untouched.
        _uiState.update { it.copy(isTextMode = !it.isTextMode) }
    }

    /**
     * 展示设置面板时不改变试听播放状态；只有真正关闭面板才停止试听。
     */
    fun showSettings(show: Boolean) {
        if (!show) {
            voicePreviewPlayer.stop()
        }
        _uiState.update {
            it.copy(
                isSettingsVisible = show,
                isPreviewPlaying = if (show) it.isPreviewPlaying else false,
                previewVoice = if (show) it.previewVoice else null
            )
        }
    }

    /**
     * Applies new speech settings locally at once and syncs them in the background:
     * updateSpeechSettings while connected, saveSpeechSettings otherwise. A toast names the
     * change, and speed wins when both speed and voice changed. A running preview is stopped, and
     * any earlier sync job is cancelled so only the latest settings are in flight.
     */
    fun updateSpeechSettings(settings: VoiceCallSpeechSettings) {
        val previous = _uiState.value.settings
        val immediateMessage = when {
            previous.speed != settings.speed -> "下次语音将使用新选择的倍速"
            previous.voice != settings.voice -> "下次语音将使用新选择的音色"
            else -> null
        }
        if (_uiState.value.isPreviewPlaying) {
            voicePreviewPlayer.stop()
            viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(isDrainRequested = false) } }
        }

        // Example: choosing speed 1.25 takes revision 5 and then choosing voice B takes revision
        // 6. The revision-5 job is cancelled, and its finally block sees 6 and leaves the pending
        // flag and the job reference alone.
        val revision = speechSettingsRevision + 1L
        speechSettingsRevision = revision
        cancelSpeechSettingsSync()
        pendingSpeechSettingsSync = true
        _uiState.update {
            it.copy(settings = settings, isPreviewPlaying = false, previewVoice = null)
        }
        immediateMessage?.let(::showToast)

        speechSettingsSyncJob = viewModelScope.launch {
            try {
                if (_uiState.value.connected) {
                    repository.updateSpeechSettings(settings)
                } else {
                    repository.saveSpeechSettings(settings)
                }
            } finally {
                // 只有发送的仍是最后一次本地意图时才清除待同步标记；
                // 旧设置的晚返回不能清除新值的待同步标记。
                if (speechSettingsRevision == revision && _uiState.value.settings == settings) {
                    pendingSpeechSettingsSync = false
                }
                // Only the latest sync job clears its own reference; an older job finishing late
                // must not null out a newer job.
                if (speechSettingsRevision == revision) speechSettingsSyncJob = null
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    /** Follows the chat's conversation id, so a call continues the conversation the chat shows. */
    suspend fun collectVoiceCallState(aiChatState: StateFlow<AiChatUiState>) {
        // Repeated emissions of the same conversation id cause no repository calls.
        aiChatState.map { it.conversationID }.distinctUntilChanged().collect { updateConversationId(it) }
    }

    fun updateConversationId(conversationId: String?) {
        // A null id is passed to the repository as an empty string, while the UI state keeps null.
        repository.updateConversationId(conversationId.orEmpty())
        _uiState.update {
            if (it.conversationId == conversationId) it else it.copy(conversationId = conversationId)
        }
    }

    /**
     * Pressing the preview of the voice that is already playing stops it. Any other press stops
     * another running preview, preempts a reply that is still playing or streaming, and starts the
     * new preview. The preview file is chosen from the voice and the current speed, e.g. voice
     * "v1" at 1.25 gives <previewUrl>/miniprogram/assets/mp3/v1_1.25x.wav.
     */
    fun togglePreviewPlayback(voice: String = _uiState.value.settings.voice) {
        val state = _uiState.value
        if (state.isPreviewPlaying && state.previewVoice == voice) {
            voicePreviewPlayer.stop()
            // Clearing the drain request lets AudioStreamStart events be accepted again now that
            // no preview is playing.
            viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(isDrainRequested = false) } }
            _uiState.update { it.copy(isPreviewPlaying = false, previewVoice = null) }
        } else {
            if (state.isPreviewPlaying) {
                voicePreviewPlayer.stop()
            }
            // 播放试听前先打断正在输出的对话回复。
            if (state.isPlaying || state.currentStreamingMessageId != null) {
                // A fresh token ties the 800 ms interrupt timeout to this preemption only.
                val playbackInterruptToken = ++interruptTokenSeed
                val interruptedStreamId = conversationState.activeStreamId
                val interruptedRoundId = conversationState.activeRoundId
                cancelInterruptCandidateTimeout()
                cancelInterruptTimeout()
                // This write is made without stateMutex; it resets turn text, marks the interrupt
                // as requested and pending, and keeps the active stream and round so later events
                // can be matched against them.
                conversationState = conversationState.copy(
                    turnId = 0L,
                    pendingText = null,
                    partialText = null,
                    lastSpokenText = null,
                    pendingInterruptToken = playbackInterruptToken,
                    interruptRequested = true,
                    isDrainRequested = true,
                    ignoreStreaming = false,
                    activeStreamId = interruptedStreamId,
                    activeRoundId = interruptedRoundId,
                )
                // Dropping the drain token stops a late drain completion from the preempted stream
                // from clearing the preview's drain request.
                pendingPlaybackDrainToken = null
                _uiState.update {
                    val visibleInterrupted = it.clearActiveAssistantPlayback(interruptedRoundId, true)
                    visibleInterrupted.copy(isListening = false)
                }
                repository.sendInterrupt(reason = "preview_preempted", source = "android")
                scheduleInterruptTimeout(playbackInterruptToken)
            }
            val previewUrl = buildString {
                append(AppEnvironment.previewUrl)
                append("/miniprogram/assets/mp3/")
                append(voice)
                append('_')
                append(previewSpeedToken(state.settings.speed))
                append("x.wav")
            }
            voicePreviewPlayer.play(
                url = previewUrl,
                onCompletion = {
                    viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(isDrainRequested = false) } }
                    _uiState.update {
                        it.copy(isPreviewPlaying = false, previewVoice = null)
                    }
                },
                onError = { message ->
                    viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(isDrainRequested = false) } }
                    _uiState.update {
                        it.copy(
                            isPreviewPlaying = false,
                            previewVoice = null,
                            error = message
                        )
                    }
                }
            )
            // The flag is set after play() is called; the completion and error callbacks clear it
            // again.
            _uiState.update { it.copy(isPreviewPlaying = true, previewVoice = voice) }
        }
    }

    /**
     * Sends the interrupt first and cuts playback locally only if the send succeeded, passing
     * interruptAlreadySent so the interrupt is not sent a second time.
     */
    private fun handleLocalInterrupt(): Boolean {
        val sent = repository.sendInterrupt(
            reason = "local_near_field_confirmed",
            source = "android"
        )
        if (!sent) return false
        viewModelScope.launch {
            interruptPlaybackImmediately("local_near_field_confirmed", interruptAlreadySent = true)
        }
        return true
    }

    /**
     * Cuts the current reply locally and asks the server to interrupt it. Returns false without
     * changes when the mic is muted or the call ended (clearing any candidate), when an interrupt
     * is already pending or applied, or when nothing is playing and no stream is active. A return
     * inside withLock leaves the function and releases the lock.
     */
    private suspend fun interruptPlaybackImmediately(
        reason: String,
        interruptAlreadySent: Boolean = false
    ): Boolean {
        val timeoutToken = stateMutex.withLock {
            val current = _uiState.value
            if (current.status == VoiceCallStatus.MicMuted || current.status == VoiceCallStatus.CallEnded) {
                cancelInterruptCandidateTimeout()
                conversationState = conversationState.copy(
                    interruptCandidateStreamId = null,
                    interruptCandidateRoundId = null
                )
                return false
            }
            if (conversationState.isInterrupted || conversationState.isInterruptPending) return false
            if (!current.isPlaying && conversationState.activeStreamId == null) {
                conversationState = conversationState.copy(
                    interruptCandidateStreamId = null,
                    interruptCandidateRoundId = null
                )
                return false
            }

            cancelInterruptCandidateTimeout()
            // If a terminal signal already cleared the active stream but its drain is still
            // pending, the drain token's stream is recorded as the interrupted one instead.
            val interruptStreamId = conversationState.activeStreamId
                ?: pendingPlaybackDrainToken?.streamId
            val interruptRoundId = conversationState.activeRoundId
            val interruptToken = ++interruptTokenSeed
            // Drop the interrupt candidate and mark the interrupt as pending for the current stream
            conversationState = conversationState.copy(
                pendingInterruptCandidateAtMs = null,
                interruptCandidateReason = null,
                interruptCandidateStreamId = null,
                interruptCandidateRoundId = null,
                pendingInterruptToken = interruptToken,
                interruptAcknowledged = false,
                interruptedStreamId = interruptStreamId,
                interruptedRoundId = interruptRoundId
            )
            pendingPlaybackDrainToken = null
            _uiState.update {
                it.clearActiveAssistantPlayback(
                    markInterrupted = true,
                    interruptedRoundId = interruptRoundId
                )
            }
            interruptToken
        }
        // The timeout is scheduled after the lock is released; the 800 ms window then bounds how
        // long text and audio stay gated while the interrupt is pending.
        scheduleInterruptTimeout(timeoutToken)
        if (!interruptAlreadySent) {
            val sent = repository.sendInterrupt(reason = reason, source = "android")
            // A failed send returns false even though local playback was already cleared and the
            // pending token stays set until the timeout clears it.
            if (!sent) return false
        }
        Log.i(
            "VoiceCallVM",
            "localBargeIn interruptSent reason=$reason ${traceFields()}"
        )
        return true
    }

    /**
     * Cancels every job this class owns, drops queued AI output, releases both players and closes
     * the repository before the ViewModel scope goes away.
     */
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

    /**
     * Entry point for every repository event: AI output events are queued while output is paused,
     * and everything else is applied at once.
     */
    internal suspend fun handleSocketEvent(event: VoiceCallSocketEvent) {
        if (shouldBufferAiOutputEvent(event)) {
            enqueuePendingAiOutputEvent(event)
            return
        }
        applySocketEvent(event)
    }

    /**
     * Applies one incoming socket event to the call UI state, the conversation round tracking
     * and the realtime speech playback bookkeeping.
     */
    private suspend fun applySocketEvent(event: VoiceCallSocketEvent) {
        when (event) {
            // A connection that opens after the user hung up is dropped right away. Otherwise the
            // session is reset to Connecting (a pending mute is kept), capabilities go back to
            // defaults and the voice start sequence begins.
            VoiceCallSocketEvent.Connected -> {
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
                        status = state.status.preservePendingMute(VoiceCallStatus.Connecting),
                        connected = false,
                        connecting = true,
                        error = null
                    )
                }
                // The fresh connection must not capture audio while the user is muted or AI output
                // is paused.
                if (_uiState.value.status == VoiceCallStatus.MicMuted || isAiOutputPaused) {
                    repository.setMicrophoneEnabled(false)
                }
                startVoiceSessionAfterConnect()
            }

            // Ignored after hang-up. Otherwise the latest settings are pushed, the call is marked
            // ready, and the retry budget resets so a later drop of this session gets all three
            // retries again.
            VoiceCallSocketEvent.ConfigReady -> {
                if (userHangupRequested) return
                syncLatestSpeechSettingsNow()
                markVoiceSessionReady()
                voiceSessionReadyOnce = true
                connectionRecoveryAttemptCount = 0
                cleanupDisconnectPending = false
            }

            is VoiceCallSocketEvent.VoiceState -> {
                // Only a non-null capabilities object replaces the current one; a VoiceState
                // without it keeps the previous capabilities unless active is false.
                val capabilities = event.capabilities
                if (capabilities != null) {
                    serverCapabilities = capabilities
                    _uiState.update { it.copy(backgroundCallAllowed = capabilities.backgroundCall) }
                }
                if (event.halfDuplexRequired == true) {
                    Log.i("VoiceCallVM", "serverHalfDuplexIgnored mediaOwner=livekit reason=" + event.reason)
                }
                if (event.active == false) {
                    resetServerCapabilities()
                }
            }

            // A disconnect is handled in one of three ways: after a hang-up it shows CallEnded;
            // after local cleanup it is ignored once; otherwise the call is torn down and either
            // recovery is scheduled or an end status is shown.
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
                // Teardown cancels start and interrupt timers, drops queued AI output and the
                // drain token, reports any active speech binding as Interrupted, and resets the
                // tracker and the round state so nothing from the lost session is applied later.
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
                // These values are read before resetServerCapabilities, which would clear the
                // resume flag.
                val resume = serverCapabilities.resume
                val callEnded = userHangupRequested || _uiState.value.status == VoiceCallStatus.CallEnded
                val recovering = connectionRecoveryAttemptCount > 0
                // Worked case: a first connect that keeps failing has ready=false and
                // connecting=true. With counts 0, 1 and 2 the delays 300, 1000 and 2000 ms exist,
                // so recovery is scheduled each time. At count 3 there is no delay, recovery stops
                // and the network error is shown.
                val initialConnectFailed = !voiceSessionReadyOnce && _uiState.value.connecting
                resetServerCapabilities()
                // Recover automatically when allowed, or retry a first connection while retries remain.
                val shouldRecover = shouldAutoRecoverVoiceConnection(
                    wasVoiceSessionReady = voiceSessionReadyOnce,
                    serverResumeEnabled = resume || recovering,
                    userEndingCall = callEnded,
                    recoveryAttemptCount = connectionRecoveryAttemptCount
                ) || (initialConnectFailed && !callEnded &&
                    voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) != null)
                // Retries are exhausted: show the generic network error.
                val showNetworkError = !callEnded && !shouldRecover &&
                    voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) == null &&
                    (initialConnectFailed || voiceSessionReadyOnce && (resume || recovering))
                // CallEnded and ConnectionFailed are sticky; otherwise the status follows the
                // decision. For example, an established session without resume and with no retries
                // in progress shows Disconnected and keeps any earlier error.
                _uiState.update { state ->
                    val status = when (state.status) {
                        VoiceCallStatus.CallEnded -> VoiceCallStatus.CallEnded
                        VoiceCallStatus.ConnectionFailed -> VoiceCallStatus.ConnectionFailed
                        else -> if (showNetworkError) {
                            VoiceCallStatus.ConnectionFailed
                        } else if (shouldRecover) {
                            state.status.preservePendingMute(VoiceCallStatus.Connecting)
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
                        previewVoice = null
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
                // A failure with a code never counts as a failed first connect; only code-less
                // failures before the first ConfigReady do.
                val initialConnectFailed = event.code == null && !voiceSessionReadyOnce && _uiState.value.connecting
                resetServerCapabilities()
                cleanupDisconnectPending = true
                val cleanupResult = runCatching { repository.disconnect() }
                cleanupResult.exceptionOrNull()?.let {
                    cleanupDisconnectPending = false
                    Log.w("VoiceCallVM", "voice session cleanup failed", it)
                }
                // Example: code "VOICE_HISTORY_UNAVAILABLE" recovers while a delay remains and
                // shows the network prompt once retries run out. Any other non-null code never
                // recovers and shows event.message under ConnectionFailed.
                val shouldRecover = shouldAutoRecoverVoiceConnection(
                    event.code,
                    voiceSessionReadyOnce,
                    resume || recovering,
                    callEnded,
                    connectionRecoveryAttemptCount
                ) || (initialConnectFailed && !callEnded &&
                    voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) != null)
                val showNetworkError = (event.code == "VOICE_HISTORY_UNAVAILABLE" || initialConnectFailed ||
                    event.code == null && voiceSessionReadyOnce && (resume || recovering)) &&
                    !callEnded && voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) == null
                _uiState.update { state ->
                    state.copy(
                        liveAsrText = "",
                        liveAsrMessageId = "",
                        liveAsrPartialActive = false,
                        status = if (shouldRecover) {
                            state.status.preservePendingMute(VoiceCallStatus.Connecting)
                        } else {
                            VoiceCallStatus.ConnectionFailed
                        },
                        connected = false,
                        connecting = shouldRecover,
                        isPlaying = false,
                        isPreviewPlaying = false,
                        error = if (shouldRecover) null else if (showNetworkError) "网络开小差了，请再试一次" else event.message,
                        previewVoice = null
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
                // The first recognition result of each call is logged once with its length, not
                // its text.
                if (!asrFirstResultLogged) {
                    asrFirstResultLogged = true
                    Log.i(
                        "VoiceCallVM",
                        "asrFirstResult textLength=" + event.text.length + " " + traceFields(asrFirstResult = "true")
                    )
                }
                // Pending settings are pushed when the user starts speaking, so the reply to this
                // utterance uses them.
                syncPendingSpeechSettingsForNextResponse()
                // Only the recognizing flag and message id are shown; the live text stays empty. A
                // blank message id falls back to "voice-live-asr".
                _uiState.update { state ->
                    state.copy(
                        liveAsrText = "",
                        liveAsrMessageId = event.messageId.ifBlank { "voice-live-asr" },
                        liveAsrPartialActive = true
                    )
                }
            }

            is VoiceCallSocketEvent.InputRecognitionFailed -> {
                // Only the recognition currently on screen is cleared, and only by a matching
                // non-blank id; errors for other messages are ignored.
                if (event.messageId.isNotBlank() && event.messageId == _uiState.value.liveAsrMessageId) {
                    _uiState.update {
                        it.copy(
                            liveAsrText = "",
                            liveAsrMessageId = "",
                            liveAsrPartialActive = false,
                            error = event.message
                        )
                    }
                }
            }

            is VoiceCallSocketEvent.AsrCommitted -> {
                // The user's utterance was committed, so a new round begins: queued AI output from
                // the previous reply is discarded and any reply still on screen is marked
                // interrupted.
                clearPendingAiOutputEvents()
                val wasPlaying = stateMutex.withLock {
                    cancelInterruptCandidateTimeout()
                    cancelInterruptTimeout()
                    val activeRoundId = conversationState.activeRoundId
                    val playing = _uiState.value.isPlaying || conversationState.activeStreamId != null
                    // Positional copy: it sets activeRoundId to the event's round and nulls or
                    // zeros the next nine fields (stream, candidate and interrupt tokens,
                    // interrupted, preview pause, drain, interrupted stream and round), leaving
                    // the later fields unchanged. Reordering ConversationState's first ten
                    // parameters would change its meaning.
                    conversationState = conversationState.copy(
                        event.roundId, null, null, null, null, false, false, false, null, 0L
                    )
                    _uiState.update { current ->
                        val liveAsrPartialActive = current.liveAsrPartialActive
                        val state = current.clearActiveAssistantPlayback(activeRoundId, true)
                        val messageId = event.messageId.takeIf { it.isNotBlank() }
                            ?: UUID.randomUUID().toString()
                        // The user message uses the server's id, or a random UUID when it is
                        // blank. It gets a presentation timestamp only when a partial result was
                        // shown before the commit.
                        state.copy(
                            messages = state.messages + VoiceCallMessage(
                                messageId,
                                VoiceCallMessageRole.User,
                                event.text,
                                event.roundId,
                                voiceInputPresentation = if (liveAsrPartialActive) {
                                    VoiceInputPresentation(System.currentTimeMillis())
                                } else {
                                    null
                                }
                            )
                        )
                    }
                    playing
                }
                if (wasPlaying) {
                    // The user spoke over the reply: stop the agent speech that is still playing.
                    repository.setAgentSpeechEnabled(false)
                    realtimeSpeechPlayback.interruptActive()?.let {
                        repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Interrupted)
                    }
                }
                // Settings are pushed again after the commit, and the live recognition row is
                // cleared for the next utterance.
                syncLatestSpeechSettingsNow()
                _uiState.update {
                    it.copy(liveAsrText = "", liveAsrMessageId = "", liveAsrPartialActive = false)
                }
            }

            is VoiceCallSocketEvent.LlmReply -> {
                // Text is accepted only for the active round while no interrupt is pending or
                // applied, e.g. with round 7 active, a chunk for round 6 is dropped.
                val canAccept = stateMutex.withLock {
                    conversationState.canAcceptText(event.roundId)
                }
                if (!canAccept) return
                _uiState.update { state ->
                    state.appendAssistantChunk(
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
                // A card envelope without cards gives an empty list, which makes
                // applyAssistantFinal keep the cards already on the message.
                val cards = parseCardEnvelopeFromEx(event.ex).cards ?: emptyList()
                _uiState.update { state ->
                    state.applyAssistantFinal(
                        event.roundId,
                        event.content,
                        cards,
                        event.messageId.takeIf { it.isNotBlank() }
                    )
                }
            }

            is VoiceCallSocketEvent.AgentPhase -> {
                // Agent phases attach to the active round's message; unlike text, no interrupt
                // check is made.
                val activeRoundId = stateMutex.withLock { conversationState.activeRoundId }
                _uiState.update { it.applyAgentPhase(event.payload, activeRoundId) }
            }

            is VoiceCallSocketEvent.ProviderTurnStatus -> {
                // A provider turn status is shown as a Running tool entry keyed by the provider
                // turn id and sequence. The state is cut to its last dot-separated part, e.g.
                // "server.turn.started" becomes "started", and blank text is replaced by
                // providerTurnStatusText.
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
                    // A round id of 0 or less falls back to the active round.
                    state.applyAgentPhase(payload, event.roundId.takeIf { it > 0L } ?: activeRoundId)
                }
            }

            is VoiceCallSocketEvent.ProviderTurnCompleted -> {
                val activeRoundId = stateMutex.withLock { conversationState.activeRoundId }
                // The final provider response replaces the message text with no cards, which keeps
                // any cards already on the message.
                val roundId = event.roundId.takeIf { it > 0L } ?: activeRoundId
                _uiState.update { it.applyAssistantFinal(roundId, event.finalResponse, emptyList()) }
            }

            is VoiceCallSocketEvent.ProviderTurnFailed -> {
                val activeRoundId = stateMutex.withLock { conversationState.activeRoundId }
                // A failed provider turn is shown as a tool entry with Error status carrying
                // event.code.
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
                    state.applyAgentPhase(payload, event.roundId.takeIf { it > 0L } ?: activeRoundId)
                }
            }

            is VoiceCallSocketEvent.RealtimeSpeechMediaBound -> {
                // A binding displaced by the new one is reported as interrupted.
                val binding = realtimeSpeechPlayback.bind(event.binding)
                // When a new binding displaces another, agent speech is switched off before the
                // displaced binding is reported as Interrupted.
                if (binding != null) {
                    repository.setAgentSpeechEnabled(false)
                    repository.acknowledgeRealtimeSpeechPlayback(binding, RealtimeSpeechPlaybackStatus.Interrupted)
                }
            }

            is VoiceCallSocketEvent.AudioStreamStart -> {
                // Logged once per call for the first stream start, even if the stream is later
                // refused.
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
                // For bound streams the tracker must also agree to start; a null result ignores
                // the event. Welcome streams have no tracker entry.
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
                // A stream is accepted only if shouldAcceptAudioStreamAfterInterrupt allows it and
                // no drain is running. Bound streams pass for any round; unbound welcome streams
                // pass only with no active round or a matching positive round, e.g. with round 4
                // active, a welcome for round 3 is refused and one for round 4 is accepted.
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
                        // Positional copy: a welcome stream with a positive round adopts that
                        // round; the stream becomes active and all interrupt, preview-pause and
                        // drain state from the following eight fields is cleared.
                        conversationState = conversationState.copy(
                            if (!hasBinding && event.roundId > 0L) event.roundId else conversationState.activeRoundId,
                            event.streamId, null, null, null, false, false, false, null, 0L
                        )
                        true
                    } else {
                        false
                    }
                }
                // A refused stream has already passed the tracker's start step above; only the UI
                // and conversation state stay unchanged.
                if (!accepted) return
                if (_uiState.value.isPreviewPlaying) {
                    voicePreviewPlayer.stop()
                    _uiState.update { it.copy(isPreviewPlaying = false) }
                }
                // Started is acknowledged only when the tracker reports the first rendered frame
                // for this stream.
                realtimeSpeechPlayback.firstRenderedFrame(event.streamId)?.let {
                    repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Started)
                }
                // Playback shows Ready unless the user muted, in which case MicMuted stays
                // visible.
                _uiState.update { state ->
                    state.copy(
                        status = if (state.status == VoiceCallStatus.MicMuted) state.status else VoiceCallStatus.Ready,
                        isPlaying = true
                    )
                }
            }

            is VoiceCallSocketEvent.TtsAudioFrame -> Unit

            is VoiceCallSocketEvent.AudioStreamStop -> {
                // Both terminal signals start the same drain; the second signal for a stream finds
                // isDrainRequested set and returns null, so the drain runs once.
                val token = markPlaybackTerminalSignal(event.streamId) ?: return
                completePlaybackDrainIfStillCurrent(token)
            }

            is VoiceCallSocketEvent.TtsComplete -> {
                val token = markPlaybackTerminalSignal(event.streamId) ?: return
                completePlaybackDrainIfStillCurrent(token)
            }

            is VoiceCallSocketEvent.Interrupted -> {
                // Decided under the lock against both the active and the recorded interrupted
                // stream and round, so an interrupt meant for an older stream does not cut the
                // current one.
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
                    // A blank stream id or a round of 0 or less in the event falls back to the
                    // active stream or round.
                    val streamId = event.streamId.takeIf { it.isNotBlank() } ?: conversationState.activeStreamId
                    val roundId = event.roundId.takeIf { it > 0L } ?: conversationState.activeRoundId
                    val activeRoundId = conversationState.activeRoundId
                    // Remember what was interrupted and drop the active stream.
                    conversationState = conversationState.copy(
                        0L, null, null, null, null, true, conversationState.isPausedByPreview, false, streamId, roundId
                    )
                    pendingPlaybackDrainToken = null
                    _uiState.update { it.clearActiveAssistantPlayback(activeRoundId, true) }
                }
                // Agent speech is turned off and the active binding is reported as Interrupted.
                // Because isInterrupted is now set, canAcceptText refuses text until the next
                // AsrCommitted resets it.
                repository.setAgentSpeechEnabled(false)
                realtimeSpeechPlayback.interruptActive()?.let {
                    repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Interrupted)
                }
            }
        }
    }

    /**
     * Only AI output events are held while paused; connection, recognition, binding and interrupt
     * events always apply at once.
     */
    private fun shouldBufferAiOutputEvent(event: VoiceCallSocketEvent): Boolean =
        isAiOutputPaused && isAiOutputEvent(event)

    /**
     * The ten event kinds that make up the assistant's reply: text, finals, agent phases, provider
     * turn updates and speech stream signals.
     */
    private fun isAiOutputEvent(event: VoiceCallSocketEvent): Boolean =
        event is VoiceCallSocketEvent.LlmReply ||
            event is VoiceCallSocketEvent.AgentOutputFinal ||
            event is VoiceCallSocketEvent.AgentPhase ||
            event is VoiceCallSocketEvent.ProviderTurnStatus ||
            event is VoiceCallSocketEvent.ProviderTurnCompleted ||
            event is VoiceCallSocketEvent.ProviderTurnFailed ||
            event is VoiceCallSocketEvent.AudioStreamStart ||
            event is VoiceCallSocketEvent.TtsAudioFrame ||
            event is VoiceCallSocketEvent.AudioStreamStop ||
            event is VoiceCallSocketEvent.TtsComplete

    /**
     * Terminal events end a speech stream; in the queue they also release a stream id from the
     * evicted set.
     */
    private fun isAiTerminalEvent(event: VoiceCallSocketEvent): Boolean =
        event is VoiceCallSocketEvent.AudioStreamStop || event is VoiceCallSocketEvent.TtsComplete

    /**
     * Reacts only to real changes. Pausing turns agent speech and the mic off, drops the candidate
     * timer and final signatures, and disables stop. Resuming turns speech back on, turns the mic
     * on unless muted, re-enables stop if a stream is active or queued, and then replays the
     * queue.
     */
    suspend fun handleAiOutputPauseChanged(paused: Boolean) {
        if (paused == isAiOutputPaused) return
        isAiOutputPaused = paused
        Log.i(
            TAG,
            "aiOutputPauseChanged paused=$paused audioIoSuspended=$paused pendingEvents=${pendingAiOutputEvents.size} droppedSegments=$pendingAiOutputDroppedEvents capturePausedByAiOutputPause=$paused muted=${_uiState.value.status == VoiceCallStatus.MicMuted} ${
                traceFields(
                    responseTextDropReason = "ducking_center_managed",
                )
            }",
        )
        if (paused) {
            repository.setAgentSpeechEnabled(false)
            repository.setMicrophoneEnabled(false)
            cancelInterruptCandidateTimeout()
            stateMutex.withLock {
                conversationState = conversationState.copy(
                    finalTranscriptSignature = null,
                    finalInterruptSignature = null,
                )
            }
            _uiState.update {
                it.copy(
                    canStop = false,
                    audioIoSuspended = true,
                )
            }
            return
        }

        _uiState.update {
            it.copy(
                audioIoSuspended = false,
            )
        }
        repository.setAgentSpeechEnabled(true)
        if (_uiState.value.status != VoiceCallStatus.MicMuted) {
            repository.setMicrophoneEnabled(true)
        }
        // The last queued AudioStreamStart decides whether a reply is about to play, even if no
        // stream is active yet.
        val streamId = pendingAiOutputEvents.lastOrNull { it is VoiceCallSocketEvent.AudioStreamStart }
            ?.let { it as VoiceCallSocketEvent.AudioStreamStart }
            ?.streamId
        if ((stateMutex.withLock { conversationState.activeStreamId } ?: streamId) != null) {
            _uiState.update {
                it.copy(
                    status = if (it.status == VoiceCallStatus.MicMuted) it.status else VoiceCallStatus.Ready,
                    canStop = true,
                )
            }
        }
        // The queue is replayed after the UI and audio flags are restored, so replayed stream
        // starts find the mic and speech state already resumed.
        flushPendingAiOutputEvents()
    }

    /**
     * Events of an already evicted stream are discarded; a terminal event also removes that id
     * from the set. Below the cap, events are appended.
     */
    private suspend fun enqueuePendingAiOutputEvent(event: VoiceCallSocketEvent) {
        val eventStreamId = speechStreamId(event)
        if (eventStreamId.isNotBlank() && droppedSpeechStreamIds.contains(eventStreamId)) {
            if (isAiTerminalEvent(event)) {
                droppedSpeechStreamIds.remove(eventStreamId)
            }
            return
        }
        if (pendingAiOutputEvents.size < MAX_PENDING_AI_OUTPUT_EVENTS) {
            pendingAiOutputEvents.addLast(event)
            return
        }
        // Queue is full: drop the whole speech stream of this event, or of the oldest queued one.
        val streamIdToDrop = eventStreamId.takeIf { it.isNotBlank() }
            ?: pendingAiOutputEvents.firstNotNullOfOrNull { queuedEvent ->
                speechStreamId(queuedEvent).takeIf { it.isNotBlank() }
            }
            .orEmpty()
        // With no stream id to evict (e.g. a queue full of text events), the oldest event is
        // dropped and the new one appended, counting one drop.
        if (streamIdToDrop.isBlank()) {
            pendingAiOutputEvents.removeFirstOrNull()
            pendingAiOutputEvents.addLast(event)
            pendingAiOutputDroppedEvents += 1
            return
        }
        // Any queued binding for the evicted stream is found before the stream's events are
        // removed, so it can still be acknowledged.
        val binding = pendingAiOutputEvents.firstNotNullOfOrNull { queuedEvent ->
            (queuedEvent as? VoiceCallSocketEvent.RealtimeSpeechMediaBound)
                ?.binding
                ?.takeIf { it.mediaStreamId == streamIdToDrop }
        }
        // Example: a full queue whose oldest streamed event is AudioStreamStart "s1" and an
        // incoming LlmReply. All "s1" events are removed, "s1" is recorded, the reply is appended,
        // and a later AudioStreamStop "s1" is discarded and releases "s1".
        pendingAiOutputEvents.removeAll { speechStreamId(it) == streamIdToDrop }
        droppedSpeechStreamIds.add(streamIdToDrop)
        // An incoming event that carries a stream id belongs to the evicted stream itself, so it
        // is discarded rather than appended.
        if (eventStreamId.isBlank()) {
            pendingAiOutputEvents.addLast(event)
        }
        pendingAiOutputDroppedEvents += 1
        // The tracker's cancelled binding wins; the queued binding is only acknowledged if the
        // tracker had none.
        val completedBinding = realtimeSpeechPlayback.cancel(streamIdToDrop) ?: binding
        completedBinding?.let { repository.acknowledgeRealtimeSpeechPlayback(it, RealtimeSpeechPlaybackStatus.Interrupted) }
        Log.w(
            TAG,
            "pendingAiOutput segmentDropped streamId=$streamIdToDrop queued=${pendingAiOutputEvents.size} max=$MAX_PENDING_AI_OUTPUT_EVENTS droppedSegments=$pendingAiOutputDroppedEvents",
        )
    }

    private suspend fun flushPendingAiOutputEvents() {
        // The pause is re-checked before each event because applySocketEvent suspends and a new
        // pause can arrive mid-replay; the remaining events then stay queued in order.
        while (!isAiOutputPaused) {
            val event = pendingAiOutputEvents.firstOrNull() ?: break
            pendingAiOutputEvents.removeFirst()
            applySocketEvent(event)
        }
    }

    private fun pendingAiOutputEventCount(): Int = pendingAiOutputEvents.size

    /**
     * Also forgets evicted stream ids and the drop count; called on disconnect, failure, ASR
     * commit, interrupt and clearing.
     */
    fun clearPendingAiOutputEvents() {
        pendingAiOutputEvents.clear()
        droppedSpeechStreamIds.clear()
        pendingAiOutputDroppedEvents = 0
    }

    /**
     * Returns "" for events not tied to a speech stream, which the queue logic treats as having no
     * stream.
     */
    private fun speechStreamId(event: VoiceCallSocketEvent): String =
        when (event) {
            is VoiceCallSocketEvent.RealtimeSpeechMediaBound -> event.binding.mediaStreamId
            is VoiceCallSocketEvent.AudioStreamStart -> event.streamId
            is VoiceCallSocketEvent.TtsAudioFrame -> event.streamId
            is VoiceCallSocketEvent.AudioStreamStop -> event.streamId
            is VoiceCallSocketEvent.TtsComplete -> event.streamId
            is VoiceCallSocketEvent.Interrupted -> event.streamId
            else -> ""
        }

    /**
     * Dropping the token makes any drain completion already in flight stale.
     */
    fun clearPlaybackState() {
        pendingPlaybackDrainToken = null
    }

    /**
     * E.g. muted while paused gives "user_muted,ai_output_pause"; neither gives "none".
     */
    private fun capturePauseReasons(): String =
        listOfNotNull(
            "user_muted".takeIf { _uiState.value.status == VoiceCallStatus.MicMuted },
            "ai_output_pause".takeIf { isAiOutputPaused },
        ).joinToString(",").ifBlank { "none" }

    /**
     * Pushes settings only when a local change has not yet been confirmed and a connection exists.
     */
    private suspend fun syncPendingSpeechSettingsForNextResponse() {
        if (_uiState.value.connected && pendingSpeechSettingsSync) {
            syncLatestSpeechSettingsNow()
        }
    }

    /**
     * Sends the current settings inline, suspending the caller. Bumping the revision and
     * cancelling the background sync stops an older job from clearing the flag; the flag is
     * cleared only if no newer change arrived during the await.
     */
    private suspend fun syncLatestSpeechSettingsNow() {
        if (!_uiState.value.connected) return
        val revision = ++speechSettingsRevision
        val snapshot = _uiState.value.settings
        cancelSpeechSettingsSync()
        repository.updateSpeechSettings(snapshot)
        if (speechSettingsRevision == revision && _uiState.value.settings == snapshot) {
            pendingSpeechSettingsSync = false
        }
    }

    /**
     * Replaces any earlier candidate timer. After 1200 ms the candidate token is cleared only if
     * it is still this token and no interrupt became pending or applied meanwhile.
     */
    private fun scheduleInterruptCandidateTimeout(
        candidateToken: Long
    ) {
        cancelInterruptCandidateTimeout()
        interruptCandidateTimeoutJob = viewModelScope.launch {
            delay(INTERRUPT_CANDIDATE_TIMEOUT_MS)
            stateMutex.withLock {
                if (
                    conversationState.pendingInterruptCandidateToken == candidateToken &&
                        !conversationState.isInterruptPending &&
                        !conversationState.isInterrupted
                ) {
                    conversationState = conversationState.copy(
                    pendingInterruptCandidateToken = null,
                    pendingInterruptCandidateAtMs = null
                )
                }
            }
        }
    }

    internal fun cancelInterruptCandidateTimeout() {
        interruptCandidateTimeoutJob?.cancel()
        interruptCandidateTimeoutJob = null
    }

    /**
     * Replaces any earlier interrupt timer. After 800 ms the pending token is cleared only if it
     * still equals this token, so a newer interrupt keeps its own window.
     */
    private fun scheduleInterruptTimeout(interruptToken: Long) {
        cancelInterruptTimeout()
        interruptTimeoutJob = viewModelScope.launch {
            delay(INTERRUPTING_TIMEOUT_MS)
            stateMutex.withLock {
                if (conversationState.pendingInterruptToken == interruptToken) {
                    conversationState = conversationState.copy(
                    pendingInterruptToken = null
                )
                }
            }
        }
    }

    internal fun cancelInterruptTimeout() {
        interruptTimeoutJob?.cancel()
        interruptTimeoutJob = null
    }

    /**
     * Uses elapsed time since boot, which does not jump with wall-clock changes.
     */
    private fun currentTimeMillis(): Long = SystemClock.elapsedRealtime()

    private fun showToast(message: String) {
        _uiState.update { it.copy(toastMessage = message) }
    }

    /**
     * Text needs a positive active round that equals the event's round and no interrupt or preview
     * pause. With no active round (0), every text event is refused.
     */
    private fun ConversationState.canAcceptText(
        roundId: Long
    ): Boolean {
        if (
            isInterrupted ||
            isPausedByPreview ||
            isInterruptPending
        ) return false
        if (activeRoundId <= 0L) return false
        return roundId > 0L && roundId == activeRoundId
    }

    /**
     * Fallback labels when a provider status has no text: accepted and queued both show the
     * in-queue label, started shows processing, progress shows in progress, and any other state a
     * generic update label.
     */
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
        // Returns null when a drain is already running, when a non-blank expected id names a
        // different stream than the active one, or when no stream is active. A blank expected id
        // matches any active stream, e.g. active "s2" with event "s1" gives null.
        stateMutex.withLock {
            val streamId = conversationState.activeStreamId
            if (
                conversationState.isDrainRequested ||
                (streamId != null && expectedStreamId.isNotBlank() && expectedStreamId != streamId) ||
                (streamId == null && !_uiState.value.isPlaying) ||
                streamId == null
            ) return null
            // The tracker marks the stream completed if it owns a binding for it; otherwise
            // whatever binding is active is taken as interrupted. The token carries that binding
            // and status so the acknowledgement is sent only once the drain is accepted.
            val completedBinding = realtimeSpeechPlayback.terminal(streamId, RealtimeSpeechPlaybackStatus.Completed)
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
            cancelInterruptCandidateTimeout()
            cancelInterruptTimeout()
            // The active stream is cleared and isDrainRequested set, which makes further terminal
            // signals and new AudioStreamStart events wait until the drain completes.
            conversationState = conversationState.copy(
                activeStreamId = null,
                pendingInterruptCandidateToken = null,
                pendingInterruptCandidateAtMs = null,
                pendingInterruptToken = null,
                isDrainRequested = true
            )
            pendingPlaybackDrainToken = token
            return token
        }
    }

    // Finishes the drain only if the token is still the pending one, then acknowledges the playback result.
    private fun completePlaybackDrainIfStillCurrent(
        token: PlaybackDrainToken
    ) {
        // Runs in its own coroutine. The drain is accepted only if this token is still the pending
        // one, no new stream became active, and the drain request is still set; otherwise it is
        // logged as stale.
        viewModelScope.launch {
            val accepted = stateMutex.withLock {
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
            token.realtimeSpeechBinding?.let { binding ->
                when (token.realtimeSpeechTerminalStatus) {
                    RealtimeSpeechPlaybackStatus.Completed -> {
                        // Completed is acknowledged only if the tracker's completion returns the
                        // same binding, so a binding replaced since the terminal signal is not
                        // acknowledged as completed.
                        if (realtimeSpeechPlayback.complete(token.streamId) == binding) {
                            repository.acknowledgeRealtimeSpeechPlayback(
                                binding,
                                RealtimeSpeechPlaybackStatus.Completed
                            )
                        }
                    }
                    RealtimeSpeechPlaybackStatus.Interrupted -> {
                        repository.acknowledgeRealtimeSpeechPlayback(
                            binding,
                            RealtimeSpeechPlaybackStatus.Interrupted
                        )
                    }
                    else -> Unit
                }
            }
            // Playback is shown as finished only after an accepted drain.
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

    /**
     * Builds the ViewModel from the given dependencies; any requested class receives a
     * VoiceCallViewModel through an unchecked cast.
     */
    class Factory(
        private val repository: VoiceCallRepository,
        private val voicePreviewPlayer: VoicePreviewPlayer,
        private val voiceWelcomePlayer: VoiceWelcomePlayer,
        private val shouldPauseAiOutputFlow: StateFlow<Boolean> = MutableStateFlow(false),
    ) : ViewModelProvider.Factory {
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

    /**
     * Compared by value, so two tokens with the same stream, binding and status count as the same
     * drain.
     */
    private data class PlaybackDrainToken(
        val streamId: String,
        val realtimeSpeechBinding: RealtimeSpeechMediaBinding?,
        val realtimeSpeechTerminalStatus: RealtimeSpeechPlaybackStatus?,
    )

    /**
     * Several copy calls in this class pass the first ten fields by position, so their order is
     * part of the contract.
     */
    internal data class ConversationState(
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
        val turnId: Long = 0L,
        val pendingText: String? = null,
        val partialText: String? = null,
        val lastSpokenText: String? = null,
        val interruptRequested: Boolean = false,
        val ignoreStreaming: Boolean = false,
        val interruptCandidateStreamId: String? = null,
        val interruptCandidateRoundId: Long? = null,
        val interruptCandidateReason: String? = null,
        val interruptAcknowledged: Boolean = false,
        val userSpeechStartedAt: Long? = null,
        val userSpeechEndedAt: Long? = null,
        val finalTranscriptSignature: String? = null,
        val finalInterruptSignature: String? = null,
    ) {
        /**
         * A candidate or interrupt counts as pending exactly while its token is set; the timeout
         * jobs end the pending state by nulling the token.
         */
        val isInterruptCandidatePending: Boolean
            get() = pendingInterruptCandidateToken != null

        val isInterruptPending: Boolean
            get() = pendingInterruptToken != null
    }

    /**
     * Does nothing after hang-up, while a recovery job is still active, or when the delay table is
     * exhausted. Example: counts 0, 1 and 2 wait 300, 1000 and 2000 ms and raise the count to 1, 2
     * and 3; at count 3 no retry happens.
     */
    private fun scheduleConnectionRecovery(reason: String) {
        if (userHangupRequested) return
        val currentJob = connectionRecoveryJob
        if (currentJob != null && currentJob.isActive) return

        val delayMs = voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) ?: run {
            return
        }
        val nextAttempt = connectionRecoveryAttemptCount + 1
        connectionRecoveryAttemptCount = nextAttempt
        Log.w(
            "VoiceCallVM",
            "voiceConnectionAutoRecover reason=$reason attempt=$nextAttempt ${traceFields(disconnectReason = reason)}",
        )
        connectionRecoveryJob = viewModelScope.launch {
            reconnectAfterDelay(delayMs)
        }
    }

    // Either keeps the call in Connecting and schedules another attempt, or gives up with an error.
    internal fun recoverFromConnectionAttemptFailure(reason: String) {
        // A hang-up or an already ended call never triggers a retry. Whether to retry depends only
        // on whether a delay remains for the current count; connecting is set false and showRetry
        // mirrors that decision.
        if (userHangupRequested || _uiState.value.status == VoiceCallStatus.CallEnded) return
        val shouldRecover = voiceConnectionRecoveryDelayMs(connectionRecoveryAttemptCount) != null
        _uiState.update {
            it.copy(
                status = if (shouldRecover) {
                    it.status.preservePendingMute(VoiceCallStatus.Connecting)
                } else {
                    VoiceCallStatus.ConnectionFailed
                },
                connecting = false,
                showRetry = shouldRecover,
                error = if (shouldRecover) null else "网络开小差了，请再试一次",
            )
        }
        if (shouldRecover) {
            scheduleConnectionRecovery(reason)
        }
    }

    /**
     * Also clears isPlaying, so every path that resets capabilities also stops the playing
     * indicator.
     */
    internal fun resetServerCapabilities() {
        serverCapabilities = VoiceCallServerCapabilities()
        _uiState.update {
            it.copy(
                isPlaying = false,
            )
        }
    }

    internal fun resetHalfDuplexCaptureState() {}
}

/**
 * Retry delays in milliseconds, indexed by the number of retries already scheduled; three entries
 * allow three automatic retries.
 */
private val VOICE_CONNECTION_RECOVERY_DELAYS_MS = longArrayOf(300L, 1_000L, 2_000L)

private const val VOICE_CONNECTION_RETRY_PROMPT = "网络开小差了，请再试一次"

/**
 * Returns null for any count outside the table, including negative counts, which callers read as
 * retries exhausted.
 */
fun voiceConnectionRecoveryDelayMs(recoveryAttemptCount: Int): Long? =
    VOICE_CONNECTION_RECOVERY_DELAYS_MS.getOrNull(recoveryAttemptCount)

/**
 * Automatic recovery needs retries left and no user hang-up. Code "VOICE_HISTORY_UNAVAILABLE"
 * always recovers then; any other code never does; with no code it recovers only if the session
 * had been ready and resume is enabled, e.g. ready, resume, count 1 gives true and not ready gives
 * false.
 */
fun shouldAutoRecoverVoiceConnection(
    failureCode: String? = null,
    wasVoiceSessionReady: Boolean,
    serverResumeEnabled: Boolean,
    userEndingCall: Boolean,
    recoveryAttemptCount: Int,
): Boolean {
    if (userEndingCall || voiceConnectionRecoveryDelayMs(recoveryAttemptCount) == null) return false
    if (failureCode == "VOICE_HISTORY_UNAVAILABLE") return true
    return failureCode == null && wasVoiceSessionReady && serverResumeEnabled
}

/**
 * Keeps a mute chosen while connecting: MicMuted.preservePendingMute(Ready) stays MicMuted, and
 * any other status becomes the fallback.
 */
internal fun VoiceCallStatus.preservePendingMute(
    fallback: VoiceCallStatus,
): VoiceCallStatus =
    if (this == VoiceCallStatus.MicMuted) VoiceCallStatus.MicMuted else fallback

/**
 * Records an agent tool phase on an assistant message and makes that message the streaming one.
 * The target is the message with the payload's id; if an id is given but not found, a new message
 * with that id is created. Without an id, the streaming message is used, then the last non-user,
 * non-interrupted message of the active round, and finally a new empty AI message.
 */
internal fun VoiceCallUiState.applyAgentPhase(
    payload: AgentPhasePayload,
    activeRoundId: Long,
): VoiceCallUiState {
    val now = System.currentTimeMillis()
    // A Running tool has no finish time yet; any other status is stamped as finished now.
    val tool = AgentToolCallUi(
        callId = payload.callId,
        displayName = payload.displayName,
        detail = payload.detail,
        status = payload.status,
        kind = payload.kind,
        startedAt = now,
        finishedAt = if (payload.status == AgentToolStatus.Running) null else now,
        durationMs = payload.durationMs,
    )
    val messageId = payload.messageId.trim()
    val explicitIndex = if (messageId.isNotBlank()) {
        messages.indexOfFirst { it.id == messageId }
    } else {
        -1
    }
    val streamingIndex = when {
        explicitIndex >= 0 -> explicitIndex
        messageId.isNotBlank() -> -1
        // If the streaming id no longer matches any message, indexOfLast gives -1 and a new
        // message is created rather than falling back to the round lookup.
        currentStreamingMessageId != null -> {
            messages.indexOfLast { it.id == currentStreamingMessageId }
        }
        activeRoundId > 0L -> messages.indexOfLast {
            it.role != VoiceCallMessageRole.User &&
                it.roundId == activeRoundId &&
                !it.isInterrupted
        }
        else -> -1
    }
    return if (streamingIndex >= 0) {
        val messages = this.messages.toMutableList()
        val existing = messages[streamingIndex]
        val updated = existing.copy(toolCalls = mergeAgentToolCalls(existing.toolCalls, tool))
        messages[streamingIndex] = updated
        copy(
            messages = messages,
            currentStreamingMessageId = updated.id,
        )
    } else {
        val id = messageId.ifBlank { UUID.randomUUID().toString() }
        copy(
            messages = messages + VoiceCallMessage(
                id = id,
                role = VoiceCallMessageRole.Ai,
                text = "",
                roundId = activeRoundId.takeIf { it > 0L } ?: 0L,
                toolCalls = listOf(tool),
            ),
            currentStreamingMessageId = id,
        )
    }
}

private fun mergeAgentToolCalls(
    current: List<AgentToolCallUi>,
    incoming: AgentToolCallUi,
): List<AgentToolCallUi> {
    // Entries are matched by callId; an unseen id is appended at the end.
    val index = current.indexOfFirst { it.callId == incoming.callId }
    if (index < 0) return current + incoming
    return current.mapIndexed { mapIndex, item ->
        if (mapIndex == index) {
            // Blank incoming name or detail keeps the old value. A finish time, once set, is never
            // moved, and a Running update keeps whatever finish time already exists.
            item.copy(
                displayName = incoming.displayName.ifBlank { item.displayName },
                detail = incoming.detail.ifBlank { item.detail },
                status = incoming.status,
                kind = incoming.kind,
                finishedAt = if (incoming.status == AgentToolStatus.Running) {
                    item.finishedAt
                } else {
                    item.finishedAt ?: incoming.finishedAt ?: System.currentTimeMillis()
                },
                durationMs = incoming.durationMs ?: item.durationMs,
            )
        } else {
            item
        }
    }
}

/**
 * Stops the assistant playback shown on screen. When marking, the streaming message is flagged
 * interrupted, or without one the last non-interrupted AI message of the given round. isPlaying
 * and the streaming id are cleared either way.
 */
internal fun VoiceCallUiState.clearActiveAssistantPlayback(
    interruptedRoundId: Long,
    markInterrupted: Boolean,
): VoiceCallUiState {
    val activeIndex = if (markInterrupted) {
        when {
            // A streaming id that matches no message gives -1, so nothing is marked and the round
            // lookup is not tried.
            currentStreamingMessageId != null ->
                messages.indexOfLast { it.id == currentStreamingMessageId }
            interruptedRoundId > 0L -> messages.indexOfLast {
                it.role == VoiceCallMessageRole.Ai && it.roundId == interruptedRoundId && !it.isInterrupted
            }
            else -> -1
        }
    } else {
        -1
    }
    val messages = this.messages.toMutableList()
    if (activeIndex >= 0) {
        val message = messages[activeIndex]
        messages[activeIndex] = message.copy(isInterrupted = true)
    }
    return copy(
        messages = messages,
        isPlaying = false,
        currentStreamingMessageId = null,
    )
}

/**
 * Adds one streamed piece to the assistant reply. Cards are appended to the target message as a
 * numbered marker plus a cards entry; text is appended to the target message or starts a new one.
 */
internal fun VoiceCallUiState.appendAssistantChunk(
    roundId: Long,
    text: String,
    isCard: Boolean,
    card: AiChatCardMessage? = null,
    messageId: String? = null,
): VoiceCallUiState {
    if (card != null) {
        // The card target is the message with the given id, then the last non-interrupted AI
        // message of the round, then the streaming AI message; an id that is not found falls
        // through to the later lookups.
        val cardIndex = messageId?.let { id ->
            messages.indexOfLast { it.id == id }.takeIf { it >= 0 }
        } ?: messages.indexOfLast {
            it.role == VoiceCallMessageRole.Ai && it.roundId == roundId && !it.isInterrupted
        }.takeIf { it >= 0 } ?: currentStreamingMessageId?.let { streamingId ->
            messages.indexOfLast {
                it.id == streamingId &&
                    it.role == VoiceCallMessageRole.Ai &&
                    !it.isInterrupted
            }
        }?.takeIf { it >= 0 }
        return if (cardIndex != null) {
            val messages = this.messages.toMutableList()
            val existing = messages[cardIndex]
            // The marker number is the count of cards already present, e.g. a message
            // "Hi{{CARD:0}}" with one card receives "{{CARD:1}}", and the presentation is rebuilt
            // from the new text.
            val cardIndexInMessage = if (existing.presentation != null) {
                existing.presentation.count { it is AiChatContentSegment.Card }  // 按展示片段中的卡片数编号
            } else {
                existing.cards.size
            }
            val marker = "{{CARD:$cardIndexInMessage}}"
            val nextText = existing.text + marker
            // A message that already has a positive round keeps it; only a round of 0 or less
            // takes the event's round.
            val nextRoundId = existing.roundId.takeIf { it > 0L } ?: roundId
            val newCards = existing.cards + card
            val newPresentation = splitContentByCardMarkers(nextText)
            messages[cardIndex] = existing.copy(
                roundId = nextRoundId,
                text = nextText,
                cards = newCards,
                presentation = newPresentation,
            )
            copy(
                messages = messages,
                currentStreamingMessageId = existing.id,
            )
        } else {
            // 无现有 AI 文本消息，创建新消息：文本标记 + cards 字段 + presentation
            val id = messageId ?: UUID.randomUUID().toString()
            val marker = "{{CARD:0}}"
            val cardList = listOf(card)
            val presentation = listOf(AiChatContentSegment.Card(0))
            copy(
                messages = messages + VoiceCallMessage(
                    id = id,
                    role = VoiceCallMessageRole.Ai,
                    text = marker,
                    roundId = roundId,
                    isCard = true,
                    cards = cardList,
                    presentation = presentation,
                ),
            )
        }
    }

    // 文本 chunk
    val explicitIndex = if (messageId != null) {
        // An id given but not found gives null, so the lookup continues with the round and then
        // the streaming message.
        messages.indexOfLast { it.id == messageId }.takeIf { it >= 0 }
    } else {
        null
    }
    val activeId = currentStreamingMessageId
    val existingIndex = explicitIndex
        ?: messages.indexOfLast {
            it.role == VoiceCallMessageRole.Ai && it.roundId == roundId && !it.isInterrupted
        }.takeIf { it >= 0 }
        ?: activeId?.let { streamingId ->
            messages.indexOfLast {
                it.id == streamingId &&
                    it.role == VoiceCallMessageRole.Ai &&
                    !it.isInterrupted
            }.takeIf { it >= 0 }
        }
    // Text is appended only for non-card chunks with a target. The presentation is recomputed only
    // if the message already had one, so plain-text messages stay without segments.
    return if (!isCard && existingIndex != null) {
        val messages = this.messages.toMutableList()
        val existing = messages[existingIndex]
        val nextText = existing.text + text
        val presentation = if (existing.presentation != null) {
            splitContentByCardMarkers(nextText)
        } else {
            null
        }
        val nextRoundId = existing.roundId.takeIf { it > 0L } ?: roundId
        messages[existingIndex] = existing.copy(
            roundId = nextRoundId,
            text = nextText,
            presentation = presentation,
        )
        copy(
            messages = messages,
            currentStreamingMessageId = existing.id,
        )
    } else {
        // A card-flagged chunk becomes its own Card-role message and leaves the streaming id
        // unchanged, so the following text keeps going to the same AI message.
        val id = messageId ?: UUID.randomUUID().toString()
        copy(
            messages = messages + VoiceCallMessage(
                id = id,
                role = if (isCard) VoiceCallMessageRole.Card else VoiceCallMessageRole.Ai,
                text = text,
                roundId = roundId,
                isCard = isCard
            ),
            currentStreamingMessageId = if (isCard) currentStreamingMessageId else id,
        )
    }
}

/**
 * Writes the final text and cards of a reply and ends streaming. The target is found in the same
 * order as in appendAssistantChunk; a final for a round with no message creates one only if it has
 * content or cards, and otherwise only the streaming id is cleared.
 */
internal fun VoiceCallUiState.applyAssistantFinal(
    roundId: Long,
    content: String,
    cards: List<AiChatCardMessage>,
    messageId: String? = null,
): VoiceCallUiState {
    // With cards, the presentation and card list are built from the final text; without cards,
    // both come out as null and the empty list.
    val (finalCommitPresentation, finalCommitCards) = if (cards.isNotEmpty()) {
        val result = buildMessagePresentationWithProductCards(
            rawText = content,
            hasCardHints = true,
            embeddedCardCount = cards.size,
            cards = cards
        )
        result.presentation to result.cards
    } else {
        null to cards
    }
    val targetIndex = messageId?.let { id ->
        messages.indexOfLast { it.id == id }.takeIf { it >= 0 }
    } ?: messages.indexOfLast {
        it.role == VoiceCallMessageRole.Ai &&
            it.roundId == roundId &&
            !it.isInterrupted
    }.takeIf { it >= 0 } ?: currentStreamingMessageId?.let { streamingId ->
        messages.indexOfLast {
            it.id == streamingId &&
                it.role == VoiceCallMessageRole.Ai &&
                !it.isInterrupted
        }
    }?.takeIf { it >= 0 }

    return if (targetIndex != null) {
        val messages = this.messages.toMutableList()
        val existing = messages[targetIndex]
        // A final without cards does not wipe cards already streamed: the existing cards are kept,
        // and with blank content the existing text is kept too.
        val cardsMissingFromFinalSignal = cards.isEmpty() && existing.cards.isNotEmpty()
        val nextContent = if (cardsMissingFromFinalSignal && content.isBlank()) existing.text else content
        val nextCards = if (cardsMissingFromFinalSignal) existing.cards else finalCommitCards
        val nextPresentation = if (nextCards.isNotEmpty()) {
            buildMessagePresentationWithProductCards(
                rawText = nextContent,
                hasCardHints = true,
                embeddedCardCount = nextCards.size,
                cards = nextCards
            ).presentation
        } else {
            finalCommitPresentation
        }
        // The final always clears isInterrupted, restores a missing round and closes any tool
        // calls still shown as running.
        messages[targetIndex] = messages[targetIndex].copy(
            roundId = existing.roundId.takeIf { it > 0L } ?: roundId,
            isInterrupted = false,
            text = nextContent,
            presentation = nextPresentation,
            cards = nextCards,
            toolCalls = finalizeAgentToolCalls(existing.toolCalls),
        )
        copy(
            messages = messages,
            currentStreamingMessageId = null,
        )
    } else if (content.isNotBlank() || cards.isNotEmpty()) {
        val id = messageId ?: UUID.randomUUID().toString()
        copy(
            messages = messages + VoiceCallMessage(
                id = id,
                role = VoiceCallMessageRole.Ai,
                text = content,
                roundId = roundId,
                cards = finalCommitCards,
                presentation = finalCommitPresentation
            ),
            currentStreamingMessageId = null,
        )
    } else {
        copy(currentStreamingMessageId = null)
    }
}

/**
 * Closes tool entries when the reply ends: Running becomes Success, and any entry without a finish
 * time gets the same current timestamp.
 */
private fun finalizeAgentToolCalls(items: List<AgentToolCallUi>): List<AgentToolCallUi> {
    val now = System.currentTimeMillis()
    return items.map { item ->
        when {
            item.status == AgentToolStatus.Running -> item.copy(
                status = AgentToolStatus.Success,
                finishedAt = item.finishedAt ?: now,
            )
            item.finishedAt == null -> item.copy(finishedAt = now)
            else -> item
        }
    }
}
