package com.belleria.app.interaction.realtime

import android.util.Log
import com.belleria.app.context.AgentContextHint
import com.belleria.core.common.store.SessionStore
import com.belleria.core.im.backend.agent.AgentRealtimeSessionConnection
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import com.belleria.feature.aiChat.logVoiceStartup
import com.belleria.feature.aiChat.traceVoiceStartupStage
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InteractionRealtimeRuntime(
    private val sessionStore: SessionStore,
    private val client: InteractionRealtimeClient,
    private val agentBaseUrlProvider: () -> String,
    private val connectionAuthority: InteractionRealtimeConnectionAuthority,
    private val voiceMedia: VoiceMediaOwner,
) {
    private val stateMutex = Mutex()
    private var conversationId: String? = null
    private var latestPage: AgentContextHint? = null
    private val reducer = InteractionRealtimeResponseReducer()
    private val candidates = InteractionRealtimeCandidateLifecycle()
    private val generations = InteractionRealtimeGenerationLedger()
    private var requestedMicrophoneEnabled = false

    private val _pendingPresentations = MutableStateFlow<List<InteractionRealtimeCandidatePresentation>>(emptyList())
    private val _pendingClientActions = MutableStateFlow<List<InteractionRealtimeClientAction>>(emptyList())
    private val voiceEvents = Channel<VoiceCallSocketEvent>(capacity = Channel.BUFFERED)

    suspend fun connect(requestedConversationId: String?) {
        // Null or blank ids are ignored without error.
        if (requestedConversationId.isNullOrBlank()) return
        // Only reads state under the lock; the lock is released before connecting, so concurrent
        // callers can both get past this check.
        val reusable = stateMutex.withLock {
            conversationId == requestedConversationId && client.state.value is InteractionRealtimeConnectionState.Ready
        }
        if (reusable) {
            logVoiceStartup("control_ws_reused", "conversationId=$requestedConversationId")
            return
        }
        check(sessionStore.currentSession() != null) { "登录状态已失效" }
        // Uses the cached connection when present; otherwise waits up to 5 seconds for a refreshed
        // one.
        val connection = connectionAuthority.current(requestedConversationId) ?: run {
            Log.i(
                "InteractionRealtime",
                "Realtime manifest cache miss conversationId=$requestedConversationId; refreshing wakeup",
            )
            traceVoiceStartupStage("manifest_refresh", "conversationId=$requestedConversationId") {
                connectionAuthority.await(requestedConversationId, 5_000L)
            }
        }
        Log.i(
            "InteractionRealtime",
            "Connecting agent realtime conversationId=$requestedConversationId " +
                "agentRealtimeSessionId=${connection.agentRealtimeSessionID} endpointSource=agent_base_url " +
                "expiresAt=${connection.expiresAt}",
        )
        stateMutex.withLock {
            // Existing state is kept only when the same conversation is already in Connecting, so
            // a repeated call joins that handshake instead of wiping it; any other case resets.
            val shouldResetConnection = conversationId != requestedConversationId ||
                client.state.value !is InteractionRealtimeConnectionState.Connecting
            conversationId = requestedConversationId
            if (shouldResetConnection) {
                resetConnectionStateLocked()
            }
        }
        // On an authentication failure, the cached manifest is dropped and the connect is retried
        // once with a fresh one; a second failure propagates to the caller.
        try {
            connectClient(requestedConversationId, connection)
        } catch (error: InteractionRealtimeAuthenticationException) {
            Log.w("InteractionRealtime", "Realtime handshake authentication failed; refreshing manifest", error)
            client.disconnect()
            connectionAuthority.clear()
            // Throws if the refresh reports no usable connection, so the retry never runs with the
            // cleared cache.
            check(connectionAuthority.refresh()) { "Agent 未返回可用的 Realtime 连接" }
            val refreshed = connectionAuthority.await(requestedConversationId, 5_000L)
            connectClient(requestedConversationId, refreshed)
        }
        Log.i("InteractionRealtime", "Agent realtime ready conversationId=$requestedConversationId")
    }

    private suspend fun connectClient(requestedConversationId: String, connection: AgentRealtimeSessionConnection) {
        val endpoint = agentRealtimeEndpointFromBaseUrl(agentBaseUrlProvider())
        traceVoiceStartupStage("control_ws_handshake", "conversationId=$requestedConversationId") {
            // The whole handshake is limited to 10 seconds; on expiry withTimeout throws
            // TimeoutCancellationException.
            withTimeout(10_000L) {
                client.connect(
                    conversationId = requestedConversationId,
                    connection = connection,
                    wsUrl = endpoint,
                    onEvent = { event ->
                        handleServerEvent(requestedConversationId, event)
                    },
                )
            }
        }
    }

    suspend fun prepareVoice(requestedConversationId: String) {
        stateMutex.withLock {
            requestedMicrophoneEnabled = true
        }
        connect(requestedConversationId)
        // connect returns silently for a blank id, so this check is what reports that case.
        check(client.state.value is InteractionRealtimeConnectionState.Ready) { "Interaction Realtime is not connected" }
        voiceEvents.send(VoiceCallSocketEvent.Connected)
    }

    suspend fun disconnect() {
        // Media is stopped before the socket, and local state is cleared only after both.
        voiceMedia.disconnect()
        client.disconnect()
        stateMutex.withLock {
            conversationId = null
            latestPage = null
            resetConnectionStateLocked()
            _pendingPresentations.value = emptyList()
            _pendingClientActions.value = emptyList()
            candidates.clear()
            generations.clear()
            reducer.reset()
        }
    }

}
