package com.belleria.feature.aiChat

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VoiceCallViewModel(
    private val repository: VoiceCallRepository,
    private val voiceWelcomePlayer: VoiceWelcomePlayer
) : ViewModel() {

    private var conversationState = ConversationState()

    private val _uiState = MutableStateFlow(VoiceCallUiState())

    private val stateMutex = Mutex()

    private var voiceStartJob: Job? = null
    private var speechSettingsSyncJob: Job? = null
    private var voiceSessionReadyOnce = false
    private var passiveSummaryJob: Job? = null
    private var userHangupRequested = false

    private fun startVoiceSessionAfterConnect() {
        cancelVoiceStart()
        Log.i(
            "VoiceCallVM",
            "voice_start scheduling connected=${_uiState.value.connected} connecting=${_uiState.value.connecting}"
        )
        voiceStartJob = viewModelScope.launch {
            try {
                // Settings are read once, so both startup stages use the same snapshot even if the
                // UI state changes in between.
                val currentSettings = _uiState.value.settings
                traceVoiceStartupStage(
                    stage = "speech_settings_save",
                    block = { speechSettingsSaveStage(currentSettings) }
                )
                traceVoiceStartupStage(
                    stage = "voice_start_send",
                    block = { voiceStartSendStage(currentSettings) }
                )
                repository.sendWelcomeRequest()
            } catch (e: CancellationException) {
                // A cancelled start, from cancelVoiceStart or a cleared scope, is rethrown so it
                // is never reported as ConnectionFailed.
                throw e
            } catch (e: Exception) {
                failVoiceServiceStart(e.message ?: "实时语音启动失败")
                return@launch
            }
            // Fail the start if the media session has not become ready in time
            delay(10_000L)
            // The timeout only fails the start if the state still shows connecting and no session
            // has ever been ready.
            if (_uiState.value.connecting && !voiceSessionReadyOnce) {
                failVoiceServiceStart("实时语音服务启动超时，请稍后重试")
            }
        }
    }

    private suspend fun failVoiceServiceStart(message: String) {
        logVoiceStartup("ui_start_failed")
        resetServerCapabilities()
        _uiState.update {
            it.copy(
                connected = false,
                connecting = false,
                status = VoiceCallStatus.ConnectionFailed,
                errorMessage = message
            )
        }
        // The failure state is published before disconnecting, so observers see ConnectionFailed
        // with its message.
        repository.disconnect()
    }

    private fun markVoiceSessionReady() {
        // Cancelling the start job also cancels its 10-second delay, so the timeout cannot fail a
        // session that has already become ready.
        cancelVoiceStart()
        // After a hangup request, a late ready signal is ignored and the state is not switched
        // back to connected.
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
                status = preservePendingMute(it.status, VoiceCallStatus.Ready),
                errorMessage = null
            )
        }
    }

    private fun cancelVoiceStart() {
        voiceStartJob?.cancel()
        voiceStartJob = null
    }

    private fun cancelSpeechSettingsSync() {
        speechSettingsSyncJob?.cancel()
        speechSettingsSyncJob = null
    }

    fun onPermissionDenied() {
        _uiState.update {
            it.copy(
                connecting = false,
                connected = false,
                status = VoiceCallStatus.PermissionDenied
            )
        }
    }

    fun toggleRecording() {
        val current = _uiState.value
        if (!current.connected) return

        // A MicMuted or CallEnded status unmutes. Any other connected status mutes.
        if (current.status == VoiceCallStatus.MicMuted || current.status == VoiceCallStatus.CallEnded) {
            viewModelScope.launch {
                repository.setMicrophoneEnabled(true)
            }
            _uiState.update {
                it.copy(
                    status = when {
                        it.connecting -> VoiceCallStatus.Connecting
                        else -> VoiceCallStatus.Ready
                    }
                )
            }
            return
        }

        viewModelScope.launch {
            repository.setMicrophoneEnabled(false)
        }
        _uiState.update { it.copy(status = VoiceCallStatus.MicMuted, audioLevel = 0f) }
        cancelInterruptCandidateTimeout()
        // The speech timestamps are cleared under the mutex, because conversationState is also
        // changed from other coroutines.
        viewModelScope.launch {
            stateMutex.withLock {
                conversationState = conversationState.copy(
                    userSpeechStartedAt = null,
                    userSpeechEndedAt = null
                )
            }
        }
    }

    fun playPassiveSummary(text: String): Boolean {
        val summary = text.trim()
        val current = _uiState.value
        // The call counts as idle only when it is Ready, nothing is playing, no partial ASR is
        // active and the audio level is below 0.08.
        val voiceConversationIdle = current.status == VoiceCallStatus.Ready &&
            !current.isPlaying &&
            !current.liveAsrPartialActive &&
            current.audioLevel < 0.08f
        // This returns false without touching the microphone or state.
        if (summary.isEmpty() || !current.connected || !voiceConversationIdle) return false
        // Any earlier fallback timer is cancelled, so only one is ever pending.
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
            delay(8_000L)
            voiceWelcomePlayer.stop()
            playPassiveSummaryFinish()
        }
        voiceWelcomePlayer.playWelcome(summary) {
            viewModelScope.launch {
                playPassiveSummaryWelcome()
            }
        }
        return true
    }

}
