package com.belleria.app.interaction.realtime

import com.belleria.core.im.backend.agent.AgentRealtimeSessionConnection
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InteractionRealtimeRuntime(
    private val connectionAuthority: InteractionRealtimeConnectionAuthority,
    private val client: InteractionRealtimeClient,
    private val clientInstanceIdProvider: () -> String,
) {
    private val stateMutex = Mutex()
    private var voiceConnectionEpoch = ""
    private var conversationId: String? = null
    private var latestVoiceSettings: VoiceCallSpeechSettings? = null
    private var voiceRequestGeneration: Long = 0L
    private var voiceRequested = false
    private val _voiceConnectionGeneration = MutableStateFlow(0L)
    private val voiceEvents = Channel<VoiceCallSocketEvent>()

    // Re-authenticates the realtime connection of a still active voice call; on failure the
    // voice state is reset and a failure event is emitted.
    private suspend fun recoverAuthentication(termination: VoiceTermination.RecoverAuthentication) {
        try {
            // Every suspension point can let the call be stopped or restarted, so this check is
            // repeated after each one and a stale recovery returns without touching voice state.
            if (!isVoiceRecoveryActive(termination)) return
            client.disconnect()
            connectionAuthority.clear()
            check(connectionAuthority.refresh()) { "Agent 未返回可用的 Realtime 连接" }
            val connection = connectionAuthority.await(
                termination.conversationId,
                5_000L,
            )
            if (!isVoiceRecoveryActive(termination)) return
            connectClient(termination.conversationId, connection)
            // The connection may have been opened for a call that ended meanwhile, so it is closed
            // again rather than left running with no voice request behind it.
            if (!isVoiceRecoveryActive(termination)) {
                client.disconnect()
                return
            }
            sendVoiceStart(termination.settings)
        } catch (throwable: Throwable) {
            stateMutex.withLock {
                voiceRequested = false
                _voiceConnectionGeneration.value = 0L
                voiceConnectionEpoch = ""
                latestVoiceSettings = null
                clearVoiceTransportLocked()
            }
            // Sent after the lock is released: the channel has no buffer, so send suspends until a
            // receiver takes the event, and holding the mutex during that wait would block every
            // other state access.
            voiceEvents.send(
                VoiceCallSocketEvent.Failure(
                    throwable.message?.takeIf { it.isNotBlank() } ?: "实时连接鉴权恢复失败",
                ),
            )
        }
    }

    /**
     * Matching the generation, not just the conversation, rejects recovery started for an earlier
     * request on the same conversation.
     */
    private suspend fun isVoiceRecoveryActive(
        termination: VoiceTermination.RecoverAuthentication,
    ): Boolean = stateMutex.withLock {
        voiceRequested &&
            conversationId == termination.conversationId &&
            voiceRequestGeneration == termination.generation
    }

    private fun AgentRealtimeSessionConnection.toConnectRequest(
        requestedConversationId: String,
        endpoint: String,
    ): InteractionRealtimeConnectRequest = InteractionRealtimeConnectRequest(
        endpoint,
        bearerToken,
        clientInstanceIdProvider(),
        requestedConversationId,
        "3.0.2",
        302L,
    )
}
