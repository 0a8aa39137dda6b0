/*
 * Holds, as one immutable value, what the voice call screen shows: messages, live speech
 * recognition text, connection and playback flags, speech settings, and short-lived error or toast
 * text.
 */
package com.belleria.feature.aiChat

/**
 * Every field has a default, so VoiceCallUiState() is an idle, unconnected, text-mode state with
 * no messages and playback rate 1. As a data class, it can be changed via copy(), and equal fields
 * mean equal snapshots.
 */
data class VoiceCallUiState(
    val messages: List<VoiceCallMessage> = emptyList(),
    val liveAsrText: String = "",
    val liveAsrMessageId: String = "",
    val liveAsrPartialActive: Boolean = false,
    val status: VoiceCallStatus = VoiceCallStatus.Idle,
    val connected: Boolean = false,
    val connecting: Boolean = false,
    val isPlaying: Boolean = false,
    val audioIoSuspended: Boolean = false,
    val isTextMode: Boolean = true,
    val audioLevel: Float = 0f,
    val settings: VoiceCallSpeechSettings = VoiceCallSpeechSettings(),
    val isSettingsVisible: Boolean = false,
    val isPreviewPlaying: Boolean = false,
    val previewVoice: String? = null,
    val error: String? = null,
    val toastMessage: String? = null,
    val currentStreamingMessageId: String? = null,
    val conversationId: String? = null,
    val backgroundCallAllowed: Boolean = false,
    val micMuted: Boolean = false,
    val statusDetail: String? = null,
    val isListening: Boolean = false,
    val isUserSpeaking: Boolean = false,
    val playbackRate: Float = 1f,
    val previewProgress: Float = 0f,
    val showRetry: Boolean = false,
    val canStop: Boolean = false
)
