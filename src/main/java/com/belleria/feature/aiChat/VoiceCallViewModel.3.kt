package com.belleria.feature.aiChat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.AppEnvironment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VoiceCallViewModel : ViewModel() {

    private val repository: VoiceCallRepository = NgrokVoiceCallRepository()

    private val voicePreviewPlayer = VoicePreviewPlayer()

    private val _uiState = MutableStateFlow(VoiceCallUiState())

    private var userHangupRequested = false

    private var cleanupDisconnectPending = false

    private var connectionPreparationJob: Job? = null

    private var connectionRecoveryJob: Job? = null

    // 保护 conversationState 的并发修改。
    private val stateMutex = Mutex()

    private var conversationState = ConversationState()

    private var pendingPlaybackDrainToken: PlaybackDrainToken? = null

    private var interruptTokenSeed = 0L

    private var speechSettingsRevision = 0L

    // 从语音设置改动到同步完成之间保持为 true。
    @Volatile
    private var pendingSpeechSettingsSync = false

    private var speechSettingsSyncJob: Job? = null

    private var passiveSummaryJob: Job? = null

    private var isAiOutputPaused = false

    private companion object {
        /**
         * 使用 wav 文件名中的精确速度 token。
         */
        fun previewSpeedToken(speed: Float): String =
            when (speed) {
                0.75f -> "0.75"
                1.0f -> "1"
                1.25f -> "1.25"
                1.5f -> "1.5"
                else -> speed.toString()
                    .takeIf { '.' in it }
                    ?.trimEnd('0')
                    ?.trimEnd('.')
                    ?: speed.toString()
            }
    }

    private fun finishPassiveSummary() {
        passiveSummaryJob?.cancel()
        passiveSummaryJob = null
        _uiState.update { it.copy(isListening = false) }
        // Draining is cleared only when the call is connected, Ready and AI output is not paused.
        if (_uiState.value.connected && _uiState.value.status == VoiceCallStatus.Ready && !isAiOutputPaused) {
            viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(playbackDraining = false) } }
        }
    }

    fun endCall() {
        connectionPreparationJob?.cancel()
        connectionPreparationJob = null
        // Captured before status becomes CallEnded; read afterwards, the check below would always
        // skip the remote hangup.
        val stateBeforeHangup = _uiState.value
        userHangupRequested = true
        connectionRecoveryJob?.cancel()
        connectionRecoveryJob = null
        cleanupDisconnectPending = true
        // 先同步停止本地可听输出和麦克风显示。
        _uiState.update {
            it.copy(
                status = VoiceCallStatus.CallEnded,
                isAiSpeaking = false,
                isUserSpeaking = false,
                isListening = false,
                playbackRate = 0f,
                isPreviewPlaying = false
            )
        }
        viewModelScope.launch {
            // The remote hangup is sent only when a live call was still in progress.
            if (stateBeforeHangup.connected && stateBeforeHangup.status != VoiceCallStatus.CallEnded) {
                repository.endCall()
            }
        }
    }

    /** 切换文字输入模式 */
    fun toggleTextMode() {
        _uiState.update { it.copy(isTextMode = !it.isTextMode) }
    }

    /**
     * 展示设置面板时不改变试听播放状态；只有真正关闭面板才停止试听。
     */
    fun showSettings(show: Boolean) {
        // Opening the panel leaves any preview playing; only closing it stops the preview and
        // clears its voice.
        if (!show) {
            voicePreviewPlayer.stop()
        }
        _uiState.update {
            it.copy(
                showSettings = show,
                isPreviewPlaying = if (show) it.isPreviewPlaying else false,
                previewVoice = if (show) it.previewVoice else null
            )
        }
    }

    fun updateSpeechSettings(settings: VoiceCallSpeechSettings) {
        val previous = _uiState.value.settings
        // Computed from the old settings before the update; if speed and voice both change, only
        // the speed message is shown.
        val immediateMessage = when {
            previous.speed != settings.speed -> "下次语音将使用新选择的倍速"
            previous.voice != settings.voice -> "下次语音将使用新选择的音色"
            else -> null
        }
        if (_uiState.value.isPreviewPlaying) {
            voicePreviewPlayer.stop()
            viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(playbackDraining = false) } }
        }

        // Each change gets a new revision so a late-finishing older sync can tell it is stale and
        // leave the newer job's state alone.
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
                // A live session receives the change directly; otherwise the settings are only
                // saved for later use.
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
                // Only the latest job clears the reference, so an older job finishing does not
                // drop the handle to a newer one.
                if (speechSettingsRevision == revision) speechSettingsSyncJob = null
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    fun clearToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    fun updateConversationId(conversationId: String?) {
        repository.updateConversationId(conversationId)
        _uiState.update {
            // Returns the same state when the id is unchanged, avoiding a needless copy.
            if (it.conversationId == conversationId) it else it.copy(conversationId = conversationId)
        }
    }

    fun togglePreviewPlayback(voice: String = _uiState.value.settings.voice) {
        val state = _uiState.value
        // Tapping the voice that is already previewing stops it; a different voice stops the old
        // preview and starts the new one.
        if (state.isPreviewPlaying && state.previewVoice == voice) {
            voicePreviewPlayer.stop()
            viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(playbackDraining = false) } }
            _uiState.update { it.copy(isPreviewPlaying = false, previewVoice = null) }
        } else {
            if (state.isPreviewPlaying) {
                voicePreviewPlayer.stop()
            }
            // 播放试听前先打断正在输出的对话回复。
            if (state.isPlaying || state.currentStreamingMessageId != null) {
                // A fresh token identifies this interrupt; the stream and round ids are kept so
                // the interrupted reply can still be matched.
                val playbackInterruptToken = ++interruptTokenSeed
                val interruptedStreamId = conversationState.activeStreamId
                val interruptedRoundId = conversationState.activeRoundId
                cancelInterruptCandidateTimeout()
                cancelInterruptTimeout()
                conversationState = conversationState.copy(
                    turnId = 0L,
                    pendingText = null,
                    partialText = null,
                    lastSpokenText = null,
                    interruptToken = playbackInterruptToken,
                    interruptRequested = true,
                    playbackDraining = true,
                    ignoreStreaming = false,
                    activeStreamId = interruptedStreamId,
                    activeRoundId = interruptedRoundId,
                )
                pendingPlaybackDrainToken = null
                _uiState.update {
                    val visibleInterrupted = clearActiveAssistantPlayback(it, interruptedRoundId, true)
                    visibleInterrupted.copy(isListening = false)
                }
                // The reason tells the server that the reply was cut off by a preview.
                repository.sendInterrupt(reason = "preview_preempted", source = "android")
                scheduleInterruptTimeout(playbackInterruptToken)
            }
            // For speed 1.25 the path ends in "/miniprogram/assets/mp3/<voice>_1.25x.wav".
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
                onComplete = {
                    viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(playbackDraining = false) } }
                    _uiState.update {
                        it.copy(isPreviewPlaying = false, previewVoice = null)
                    }
                },
                onError = { message ->
                    viewModelScope.launch { stateMutex.withLock { conversationState = conversationState.copy(playbackDraining = false) } }
                    _uiState.update {
                        it.copy(
                            isPreviewPlaying = false,
                            previewVoice = null,
                            errorMessage = message
                        )
                    }
                }
            )
            // previewVoice records which voice is playing so that a second tap on it stops
            // playback.
            _uiState.update { it.copy(isPreviewPlaying = true, previewVoice = voice) }
        }
    }

}
