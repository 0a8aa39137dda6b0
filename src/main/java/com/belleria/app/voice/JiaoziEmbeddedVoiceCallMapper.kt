/*
 * Converts the AI-chat voice call UI state into the Jiaozi embedded presentation model. The
 * connection, playback and audio-level fields are copied across, and the status enum is converted
 * one value at a time.
 */
package com.belleria.app.voice

import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.core.ui.jiaozi.JiaoziVoiceRuntimeStatus
import com.belleria.feature.aiChat.VoiceCallStatus
import com.belleria.feature.aiChat.VoiceCallUiState

/**
 * audioIoSuspended is passed on as pausedByOtherAudio, and every other flag keeps its name; for
 * example, connecting = true with connected = false reaches fromVoiceRuntime unchanged.
 */
fun mapJiaoziEmbeddedVoiceCallPresentation(state: VoiceCallUiState): JiaoziVoiceCallPresentation =
    JiaoziVoiceCallPresentation.fromVoiceRuntime(
        status = toJiaoziRuntimeStatus(state.status),
        connected = state.connected,
        connecting = state.connecting,
        isPlaying = state.isPlaying,
        audioLevel = state.audioLevel,
        pausedByOtherAudio = state.audioIoSuspended,
    )

/**
 * As an expression with no else branch, this when must cover every VoiceCallStatus value, so
 * adding a status stops compilation here until it is mapped.
 */
private fun toJiaoziRuntimeStatus(status: VoiceCallStatus): JiaoziVoiceRuntimeStatus =
    when (status) {
        VoiceCallStatus.Idle -> JiaoziVoiceRuntimeStatus.Idle
        VoiceCallStatus.Connecting -> JiaoziVoiceRuntimeStatus.Connecting
        VoiceCallStatus.Ready -> JiaoziVoiceRuntimeStatus.Ready
        VoiceCallStatus.ConnectionFailed -> JiaoziVoiceRuntimeStatus.ConnectionFailed
        VoiceCallStatus.Disconnected -> JiaoziVoiceRuntimeStatus.Disconnected
        VoiceCallStatus.PermissionDenied -> JiaoziVoiceRuntimeStatus.PermissionDenied
        VoiceCallStatus.PermissionFailed -> JiaoziVoiceRuntimeStatus.PermissionFailed
        VoiceCallStatus.CallEnded -> JiaoziVoiceRuntimeStatus.CallEnded
        VoiceCallStatus.MicMuted -> JiaoziVoiceRuntimeStatus.MicMuted
    }
