/*
 * Sets the contract the voice call uses to reach the speech backend: loading and saving settings,
 * connecting, starting voice, observing socket events, interrupting and disconnecting. Several
 * members have no-op defaults, so an implementation only overrides what it supports.
 */
package com.belleria.feature.aiChat

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * A shared fallback level for implementations that report no microphone level; nothing here
 * changes it from zero.
 */
private val EmptyVoiceAudioLevel = MutableStateFlow(0f)

interface VoiceCallRepository {
    val audioLevel: StateFlow<Float>
        get() = EmptyVoiceAudioLevel

    suspend fun getSavedSettings(): VoiceCallSpeechSettings

    fun updateConversationId(conversationId: String) = Unit

    fun observeEvents(): Flow<VoiceCallSocketEvent>

    suspend fun connect()

    suspend fun sendVoiceStart(settings: VoiceCallSpeechSettings)

    suspend fun sendWelcomeRequest()

    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean = false

    suspend fun setAgentSpeechEnabled(enabled: Boolean) = Unit

    suspend fun acknowledgeRealtimeSpeechPlayback(
        binding: RealtimeSpeechMediaBinding,
        status: RealtimeSpeechPlaybackStatus
    ) = Unit

    fun sendInterrupt(reason: String = "user_speaking", source: String = "android"): Boolean

    suspend fun updateSpeechSettings(settings: VoiceCallSpeechSettings)

    suspend fun saveSpeechSettings(settings: VoiceCallSpeechSettings)

    suspend fun disconnect()

    fun close() = Unit
}
