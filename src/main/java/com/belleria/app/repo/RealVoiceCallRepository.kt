/*
 * Serves the voice call feature through the shared realtime runtime, to which most calls are
 * forwarded directly. The repository itself keeps only a conversation id and persists speech
 * settings in app storage. connect resolves a conversation id, logs it, then asks the runtime to
 * prepare voice. Speech start, interrupts, microphone, playback and acknowledgements all go to the
 * same runtime instance.
 */
package com.belleria.app.repo

import com.belleria.app.interaction.realtime.InteractionRealtimeRuntime
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.im.backend.agent.AgentSessionConnectionStore
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.feature.aiChat.RealtimeSpeechMediaBinding
import com.belleria.feature.aiChat.RealtimeSpeechPlaybackStatus
import com.belleria.feature.aiChat.VoiceCallRepository
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import com.belleria.feature.aiChat.logVoiceStartup
import com.belleria.feature.aiChat.traceVoiceStartupStage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class RealVoiceCallRepository(
    private val appStorage: AppStorageCoordinator,
    private val realtime: InteractionRealtimeRuntime,
) : VoiceCallRepository {
    override val audioLevel = realtime.voiceAudioLevel

    /**
     * Volatile, so an id set on one thread is seen by connect running on another.
     */
    @Volatile
    private var conversationId: String? = null

    override fun observeEvents(): Flow<VoiceCallSocketEvent> = realtime.observeVoiceEvents()

    override fun updateConversationId(conversationId: String) {
        // Whitespace is trimmed, and a blank id clears the stored value to null, so the next
        // connect falls back to the agent session lookup.
        this.conversationId = conversationId.trim().takeIf { it.isNotEmpty() }
    }

    override suspend fun connect() {
        // Any exception from resolution propagates out of connect, so prepareVoice is not reached
        // without an id.
        val resolvedConversationId =
            traceVoiceStartupStage("conversation_resolve") {
                resolveConversationId()
            }
        logVoiceStartup(
            stage = "conversation_resolved",
            details = "conversationId=$resolvedConversationId",
        )
        realtime.prepareVoice(resolvedConversationId)
    }

    /**
     * Resolution order: the id set through updateConversationId first. Otherwise agent session
     * connections are refreshed, and a false result throws IllegalStateException. Then the latest
     * stored session's conversation id is used. If that is also null, it throws
     * IllegalStateException with a retry message.
     */
    private suspend fun resolveConversationId(): String {
        conversationId?.let { return it }
        check(IMConnectionManager.refreshAgentSessionConnections()) {
            "Agent 未返回可用的 Realtime 连接"
        }
        AgentSessionConnectionStore.latest()?.conversationID?.let { return it }
        error("正在连接 AI 会话，请稍后重试")
    }

    override suspend fun disconnect() {
        realtime.stopVoice()
    }

    override suspend fun sendVoiceStart(settings: VoiceCallSpeechSettings) {
        realtime.startVoice(settings)
    }

    /**
     * Sends nothing and completes immediately.
     */
    override suspend fun sendWelcomeRequest() = Unit

    /**
     * source is not forwarded; only reason reaches the runtime, whose Boolean result is returned.
     */
    override fun sendInterrupt(
        reason: String,
        source: String,
    ): Boolean = realtime.interruptSpeech(reason)

    override suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean = realtime.setMicrophoneEnabled(enabled)

    override suspend fun setAgentSpeechEnabled(enabled: Boolean) {
        realtime.setPlaybackEnabled(enabled)
    }

    /**
     * Only starts an asynchronous disconnect and does not wait for it, unlike disconnect, which
     * calls stopVoice.
     */
    override fun close() {
        realtime.disconnectAsync()
    }

    /**
     * Only persists the settings; the runtime is not told of the change here.
     */
    override suspend fun updateSpeechSettings(settings: VoiceCallSpeechSettings) {
        saveSpeechSettings(settings)
    }

    /**
     * Defaults: a missing or unparsable speed gives 1f (for example "abc" gives 1f), and a missing
     * or blank voice gives "Cherry".
     */
    override suspend fun getSavedSettings(): VoiceCallSpeechSettings =
        VoiceCallSpeechSettings(
            speed = appStorage.getString(AppStorageKeys.AI_VOICE_SPEED)?.toFloatOrNull() ?: 1f,
            voice = appStorage.getString(AppStorageKeys.AI_VOICE_NAME).orEmpty().ifBlank { "Cherry" },
        )

    override suspend fun saveSpeechSettings(settings: VoiceCallSpeechSettings) {
        // Float.toString output, for example 1.25f stored as "1.25", is what getSavedSettings
        // parses back with toFloatOrNull.
        appStorage.setString(AppStorageKeys.AI_VOICE_SPEED, settings.speed.toString())
        appStorage.setString(AppStorageKeys.AI_VOICE_NAME, settings.voice)
    }

    override suspend fun acknowledgeRealtimeSpeechPlayback(
        binding: RealtimeSpeechMediaBinding,
        status: RealtimeSpeechPlaybackStatus,
    ) {
        realtime.acknowledgeSpeech(binding, status)
    }

    /**
     * Same effect as close.
     */
    fun forceDisconnect() {
        realtime.disconnectAsync()
    }
}
