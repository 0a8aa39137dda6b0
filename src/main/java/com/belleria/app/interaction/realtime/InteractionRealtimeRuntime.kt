/*
 * Drives one agent realtime connection per conversation. It connects a control socket, turns
 * server envelopes into voice-call events, pending presentations and pending client actions, and
 * sends the matching acknowledgements back. Public calls and the two collectors started in init
 * all change shared state guarded by stateMutex. Client sends happen outside the lock, so state is
 * checked again after each of them. Voice work is keyed by voiceRequestGeneration and
 * voiceConnectionEpoch: a reply, binding or LiveKit join whose generation or epoch no longer
 * matches is dropped. connect must reach Ready before voice can start, and page reports wait for
 * the page epoch from server.ready.
 */
package com.belleria.app.interaction.realtime

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.belleria.app.context.AgentContextHint
import com.belleria.app.repo.VoiceDeviceProfile
import com.belleria.app.repo.buildLiveKitVoiceDeviceProfile
import com.belleria.app.telemetry.InstallationId
import com.belleria.app.ui.orb.FloatingIPBubbleSpeechCancelReason
import com.belleria.app.ui.orb.FloatingIPBubbleSpeechIntent
import com.belleria.app.ui.orb.FloatingIPBubbleSpeechPolicy
import com.belleria.core.common.interaction.InteractionGenerationScope
import com.belleria.core.common.store.SessionStore
import com.belleria.core.im.backend.agent.AgentRealtimeSessionConnection
import com.belleria.core.network.AppEnvironment
import com.belleria.feature.aiChat.RealtimeSpeechMediaBinding
import com.belleria.feature.aiChat.RealtimeSpeechPlaybackStatus
import com.belleria.feature.aiChat.VoiceCallServerCapabilities
import com.belleria.feature.aiChat.VoiceCallSocketEvent
import com.belleria.feature.aiChat.VoiceCallSpeechSettings
import com.belleria.feature.aiChat.logVoiceStartup
import com.belleria.feature.aiChat.traceVoiceStartupStage
import java.net.URI
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * Builds the binding map sent in client.page.changed. Returns null when exactly one of object type
 * and object id is blank after trimming. Blank route, revision and summary are left out, and
 * summary is cut to its first 1024 characters. objectRef is added only when both parts are
 * present. For example, type " product " with id "42" gives objectRef {type=product, id=42}, while
 * type "product" with a blank id returns null.
 */
fun AgentContextHint.toRealtimePageBindingOrNull(): Map<String, Any?>? {
    val terminalObjectType = primaryObjectType?.trim().orEmpty()
    val terminalObjectId = primaryObjectId?.trim().orEmpty()
    if (terminalObjectType.isBlank() != terminalObjectId.isBlank()) return null
    return buildMap {
        put("pageType", pageType)
        route.takeIf { it.isNotBlank() }?.let { put("routeKey", it) }
        pageVersion?.takeIf { it.isNotBlank() }?.let { put("pageRevision", it) }
        summary.take(1024).takeIf { it.isNotBlank() }?.let { put("summary", it) }
        if (terminalObjectType.isNotBlank()) {
            put("objectRef", mapOf("type" to terminalObjectType, "id" to terminalObjectId))
        }
    }
}

/**
 * Turns the agent HTTP base URL into the realtime WebSocket endpoint. http maps to ws and https to
 * wss, host and port are kept, trailing slashes are trimmed from the path and the fixed realtime
 * path is appended. A base with scheme https and path "/api/" gives scheme wss and path
 * "/api/agent/v1/interaction/realtime"; an empty path gives "/agent/v1/interaction/realtime".
 * Input that does not parse throws, as does a URL with no host, with user info, query or fragment,
 * or with any other scheme.
 */
fun agentRealtimeEndpointFromBaseUrl(agentBaseUrl: String): String {
    val uri = runCatching { URI(agentBaseUrl.trim()) }.getOrNull()
        ?: error("Agent base URL 无效")
    if (uri.host == null || uri.userInfo != null || uri.rawQuery != null || uri.fragment != null) {
        throw IllegalArgumentException("Agent base URL 无效")
    }
    val scheme = when (uri.scheme?.lowercase()) {
        "http" -> "ws"
        "https" -> "wss"
        else -> error("Agent base URL 必须使用 http 或 https")
    }
    val path = (uri.rawPath.orEmpty().trimEnd('/') + "/agent/v1/interaction/realtime")
    // A parsed port of -1 means none was given, so the endpoint then has no explicit port either.
    return URI(scheme, null, uri.host, uri.port, path, null, null).toASCIIString()
}

/**
 * These lenient readers work on decoded payload maps. A missing key or a value of another type
 * gives an empty string, 0, an empty map or list, or null for mapOrNull, instead of throwing.
 * Handlers therefore see absent fields as blank or zero.
 */
private fun Map<String, Any?>.string(key: String): String = (this[key] as? String)?.trim().orEmpty()

/**
 * Any Number is accepted and truncated toward zero, so 48000.0 reads as 48000 and 20.9 as 20.
 */
private fun Map<String, Any?>.long(key: String): Long = (this[key] as? Number)?.toLong() ?: 0L

private fun Map<String, Any?>.map(key: String): Map<String, Any?> = this[key] as? Map<String, Any?> ?: emptyMap()

private fun Map<String, Any?>.mapOrNull(key: String): Map<String, Any?>? = this[key] as? Map<String, Any?>

private fun Map<String, Any?>.list(key: String): List<Any?> = this[key] as? List<Any?> ?: emptyList()

/**
 * Only a literal Boolean true turns a capability on; a missing key, null or the string "true" all
 * read as false.
 */
internal fun voiceServerCapabilitiesFromPayload(payload: Map<String, Any?>): VoiceCallServerCapabilities {
    return VoiceCallServerCapabilities(
        resume = payload["resume"] as? Boolean ?: false,
        backgroundCall = payload["background_call"] as? Boolean ?: false,
    )
}

/**
 * The providers are called at each use, so the device profile is read fresh for each voice start,
 * and the installation id and base URL for each connect attempt.
 */
class InteractionRealtimeRuntime internal constructor(
    private val context: Context,
    private val sessionStore: SessionStore,
    internal val client: InteractionRealtimeClient,
    private val scope: CoroutineScope,
    private val voiceDeviceProfileProvider: () -> VoiceDeviceProfile,
    private val clientInstanceIdProvider: () -> String = { InstallationId.get(context) },
    private val agentBaseUrlProvider: () -> String = { AppEnvironment.agentBaseUrl },
    internal val connectionAuthority: InteractionRealtimeConnectionAuthority =
        DefaultInteractionRealtimeConnectionAuthority,
    private val monotonicNowMs: () -> Long = { SystemClock.elapsedRealtime() },
    private val downlinkDelayMs: suspend (Long) -> Unit = { delay(it) },
    internal val voiceMedia: VoiceMediaOwner = LiveKitVoiceMediaOwner(context, scope),
    internal val refreshLocation: suspend () -> Result<Unit> = { Result.success(Unit) },
    timelineLogger: (InteractionRealtimeRoundTimelineSnapshot) -> Unit = {
        Log.i(TIMELINE_TAG, it.toLogMessage())
    }
) {
    // kotlinx Mutex is not reentrant, so code inside withLock must not call a method that locks it
    // again. For that reason the helpers whose names end in Locked expect the caller to already
    // hold it.
    private val stateMutex = Mutex()
    private val reducer = InteractionRealtimeResponseReducer()
    private val candidates = InteractionRealtimeCandidateLifecycle()
    private val generations = InteractionRealtimeGenerationLedger()
    private val resetAssembler = InteractionRealtimeResetAssembler()
    // Maps each presentationId to the original durable envelope that produced it, before
    // normalization, so markDisplayed can stream-ack that envelope once the presentation is shown.
    private val pendingPresentationEvents = LinkedHashMap<String, InteractionRealtimeEnvelope>()
    // Records timing marks for each round from the monotonic clock and reports snapshots to
    // timelineLogger. It is cleared whenever the voice transport or connection state is reset.
    private val roundTimeline =
        InteractionRealtimeRoundTimeline(monotonicNowMs, timelineLogger)
    // The conversation the socket is bound to. connect reuses the socket only when this matches
    // and the client is Ready.
    private var conversationId: String? = null
    // The page authority issued by server.ready or server.page.state. An empty epoch holds back
    // page reports, and the hash is passed to action.canExecute.
    private var pageBindingEpoch = ""
    private var pageBindingHash = ""
    private var latestPage: AgentContextHint? = null
    // Sent back as expectedPageStateVersion in the next page report.
    private var pageStateVersion = 0L
    // At most one page report is in flight at a time. While one is, reportPage only replaces
    // pendingPageReport, so only the newest hint is sent once the flag is cleared and a flush
    // runs.
    private var pageReportInFlight = false
    private var pendingPageReport: AgentContextHint? = null
    // Allows one authentication recovery per voice start. startVoice and stopVoice reset it; the
    // voice restart done by recoverAuthentication does not.
    private var authenticationRecoveryAttempted = false
    // Set from server.voice.ready once the LiveKit credentials check out. It stays blank until
    // then, and voice events for any other session are dropped.
    private var voiceSessionId = ""
    // True from a voice start until stop, failure or server stop. The voice-ready, media-ready,
    // ASR, assistant and speech-ack paths drop their events while it is false.
    private var voiceRequested = false
    // The microphone state the caller asked for. It is applied to the media owner after each
    // LiveKit join, and prepareVoice and stopVoice reset it to true.
    private var requestedMicrophoneEnabled = true
    // The epoch of the control socket that carried the voice start. Envelopes, bindings and
    // terminations from any other epoch count as stale.
    private var voiceConnectionEpoch = ""
    // The latest server.voice.state capabilities and the epoch they came from. They go back to
    // defaults whenever the voice transport is cleared or the server reports active=false.
    private var voiceCapabilitiesEpoch = ""
    private var voiceCapabilities = VoiceCallServerCapabilities()
    // True from sending client.voice.start until its eventId is recorded. This lets a
    // CLIENT_BINDING_INVALID error that arrives before the reply is stored still count as an
    // answer to the start.
    private var voiceStartPending = false
    // Kept so that authentication recovery can send the same voice start again.
    private var latestVoiceSettings: VoiceCallSpeechSettings? = null
    // Volatile because interruptSpeech reads it without taking stateMutex; writes still happen
    // under the lock.
    @Volatile
    private var latestSpeechBinding: RealtimeSpeechMediaBinding? = null
    // The eventId parsed from the client.voice.start reply, blank when there is none. Error
    // handling compares requestEventId against it.
    private var latestVoiceStartEventId = ""
    // Incremented by every startVoice and stopVoice. Async work captures the value and gives up
    // once it changes, so a stop or a newer start quietly supersedes older work.
    private var voiceRequestGeneration = 0L
    // Holds at most one binding, keyed by speechSegmentId, because each new binding clears the map
    // first.
    private val speechBindingsBySegmentId = LinkedHashMap<String, RealtimeSpeechMediaBinding>()
    // Maps announcementId to the generation recorded by sendAnnouncementRequest. A
    // bubble_announcement binding plays only when its entry equals voiceRequestGeneration.
    private val allowedAnnouncementGenerations = LinkedHashMap<String, Long>()
    // The highest sequence seen per "conversationId:providerTurnID" key; only a server reset
    // clears it.
    private val providerTurnMaxSequence = LinkedHashMap<String, Long>()
    private val _pendingPresentations =
        MutableStateFlow<List<InteractionRealtimeCandidatePresentation>>(emptyList())
    // Presentations waiting for markDisplayed. An entry leaves when it is displayed, when its plan
    // gets output.cancelled, or on reset or disconnect.
    val pendingPresentations = _pendingPresentations.asStateFlow()
    private val _pendingClientActions =
        MutableStateFlow<List<InteractionRealtimeClientAction>>(emptyList())
    // Client actions waiting for executeClientAction, kept unique by plan, action id and
    // generation.
    internal val pendingClientActions = _pendingClientActions.asStateFlow()
    // Shows voiceRequestGeneration while a voice start is active and 0 once it ends.
    private val _voiceConnectionGeneration = MutableStateFlow(0L)
    val voiceConnectionGeneration = _voiceConnectionGeneration.asStateFlow()
    // Unlimited capacity, so send never suspends for space and events queue until an
    // observeVoiceEvents collector reads them.
    private val voiceEvents = Channel<VoiceCallSocketEvent>(Channel.UNLIMITED)

    /** Microphone audio level reported by the voice media owner. */
    val voiceAudioLevel = voiceMedia.audioLevel

    // Both collectors start at construction and each runs in its own coroutine on scope, so server
    // events and media failures can arrive concurrently. Both go through the runtime's handlers, and
    // collection stops when scope is cancelled.
    init {
        scope.launch {
            client.events.collect(EventFlowCollector(this@InteractionRealtimeRuntime))
        }
        scope.launch {
            voiceMedia.failures.collect(VoiceMediaFailureCollector(this@InteractionRealtimeRuntime))
        }
    }

    // receiveAsFlow shares the one channel, so with several collectors each event reaches only one
    // of them.
    fun observeVoiceEvents(): Flow<VoiceCallSocketEvent> = voiceEvents.receiveAsFlow()


    suspend fun connect(requestedConversationId: String?) {
        // A null or blank id does nothing and leaves any current connection as it is.
        if (requestedConversationId.isNullOrBlank()) return
        // Reuse needs both the same conversation and a Ready socket. A socket still Connecting for
        // the same id is connected again below, without a state reset.
        val reusable = stateMutex.withLock {
            conversationId == requestedConversationId && client.state.value is InteractionRealtimeConnectionState.Ready
        }
        if (reusable) {
            logVoiceStartup("control_ws_reused", "conversationId=$requestedConversationId")
            return
        }
        check(sessionStore.currentSession() != null) { "登录状态已失效" }
        // The cached connection is used first. On a miss, this waits up to 5000 ms for the
        // authority to produce one and fails if there is still none.
        val connection = connectionAuthority.current(requestedConversationId) ?: run {
            Log.i(
                "InteractionRealtime",
                "Realtime manifest cache miss conversationId=$requestedConversationId; refreshing wakeup",
            )
            traceVoiceStartupStage("manifest_refresh", "conversationId=$requestedConversationId") {
                connectionAuthority.await(requestedConversationId, 5_000L)
            }
        } ?: error("Agent 未返回可用的 Realtime 连接")
        Log.i(
            "InteractionRealtime",
            "Connecting agent realtime conversationId=$requestedConversationId " +
                "agentRealtimeSessionId=${connection.agentRealtimeSessionID} endpointSource=agent_base_url " +
                "expiresAt=${connection.expiresAt}",
        )
        stateMutex.withLock {
            // State is kept only when the same conversation is mid-connect. A new conversation, or
            // any other client state, clears page authority and voice state before the handshake.
            val shouldResetConnection = conversationId != requestedConversationId ||
                client.state.value !is InteractionRealtimeConnectionState.Connecting
            conversationId = requestedConversationId
            if (shouldResetConnection) {
                resetConnectionStateLocked()
            }
        }
        // A failed handshake authentication gets one retry with a freshly refreshed manifest. A
        // second failure, or any other error, goes to the caller.
        try {
            connectClient(requestedConversationId, connection)
        } catch (error: InteractionRealtimeAuthenticationException) {
            Log.w("InteractionRealtime", "Realtime handshake authentication failed; refreshing manifest", error)
            client.disconnect()
            connectionAuthority.clear()
            check(connectionAuthority.refresh()) { "Agent 未返回可用的 Realtime 连接" }
            val refreshed = connectionAuthority.await(requestedConversationId, 5_000L)
                ?: error("Agent 未返回可用的 Realtime 连接")
            connectClient(requestedConversationId, refreshed)
        }
        Log.i("InteractionRealtime", "Agent realtime ready conversationId=$requestedConversationId")
    }

    // The endpoint is derived again from the current base URL on every attempt. The handshake is
    // limited to 10000 ms, and withTimeout throws on expiry.
    private suspend fun connectClient(requestedConversationId: String, connection: AgentRealtimeSessionConnection) {
        val endpoint = agentRealtimeEndpointFromBaseUrl(agentBaseUrlProvider())
        traceVoiceStartupStage("control_ws_handshake", "conversationId=$requestedConversationId") {
            withTimeout(10_000L) {
                client.connect(connection.toConnectRequest(requestedConversationId, endpoint))
            }
        }
    }

    // Resets the microphone request to on, makes sure the control socket is Ready, then emits
    // Connected to voice observers. Sending client.voice.start is left to startVoice.
    suspend fun prepareVoice(requestedConversationId: String) {
        stateMutex.withLock {
            requestedMicrophoneEnabled = true
        }
        connect(requestedConversationId)
        check(client.state.value is InteractionRealtimeConnectionState.Ready) { "Interaction Realtime is not connected" }
        voiceEvents.send(VoiceCallSocketEvent.Connected)
    }

    // Media is torn down before the socket, then all state for the conversation is dropped.
    // Because latestPage is cleared too, a later server.ready does not report the old page again.
    suspend fun disconnect() {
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

    fun disconnectAsync() {
        // Runs disconnect in a new coroutine on scope and returns at once.
        scope.launch { disconnect() }
    }

    // Stores the newest hint both as the page to replay after server.ready and as the pending
    // report, then tries to send it. If a report is already in flight, only the pending slot
    // changes.
    suspend fun reportPage(hint: AgentContextHint) {
        stateMutex.withLock {
            latestPage = hint
            pendingPageReport = hint
        }
        flushPendingPageReport()
    }

    /** Acknowledges a pending presentation as displayed and drops it from the pending list. */
    suspend fun markDisplayed(presentationId: String) {
        // A presentation that is no longer pending returns without sending anything. The lookup
        // and its durable envelope are read under one lock.
        val (candidate, durable) =
            stateMutex.withLock {
                val current =
                    _pendingPresentations.value.firstOrNull { it.presentationId == presentationId }
                        ?: return
                Pair(current, pendingPresentationEvents[presentationId])
            }
        // If this ack throws, the presentation stays pending, because removal happens only after
        // the send.
        client.send(
            type = "client.display.ack",
            payload = mapOf(
                "responsePlanId" to candidate.responsePlanId,
                "targetId" to candidate.displayBlockId,
                "generation" to candidate.generation,
                "status" to "displayed",
            ),
            responsePlanId = candidate.responsePlanId,
            outputGeneration = candidate.generation,
        )
        stateMutex.withLock {
            pendingPresentationEvents.remove(presentationId)
            _pendingPresentations.value =
                _pendingPresentations.value.filterNot { it.presentationId == presentationId }
            candidates.markDisplayed(presentationId)
        }
        // The originating durable envelope is stream-acked only after the display ack and the
        // local removal.
        durable?.let { ackDurable(it) }
    }

    /** Sends the continuation command for a candidate action; fails if the action is no longer valid. */
    suspend fun submitCandidate(presentationId: String, actionId: String) {
        // candidates.command yields null once the presentation or action is no longer valid, and
        // that case is raised as IllegalStateException.
        val command =
            stateMutex.withLock {
                candidates.command(presentationId, actionId)
            } ?: throw IllegalStateException("候选操作已经失效")
        client.send(
            type = "client.continuation.submit",
            payload = command.toPayload(),
        )
    }

    /** Runs the action through the executor when it is still current, then acknowledges the outcome. */
    internal suspend fun executeClientAction(
        action: InteractionRealtimeClientAction,
        executor: InteractionRealtimeClientActionExecutor,
    ): InteractionRealtimeClientActionResult {
        // Uses the ledger's current generation for the action's scope, or the action's own
        // generation when the ledger has none.
        val currentGeneration =
            stateMutex.withLock {
                generations.current(action.generationScope)
                    ?: action.generation
            }
        // An action that fails canExecute gets no executor call and no ack, and it stays in
        // pendingClientActions.
        if (!action.canExecute(action.generationScope, currentGeneration, pageBindingHash)) {
            return InteractionRealtimeClientActionResult.Ignored
        }
        val outcome = executor.execute(action)
        // An executor failure is not rethrown. It is acked as failed and returned as Failed with
        // the exception message, or empty text if the message is null.
        val status = if (outcome.isSuccess) "completed" else "failed"
        client.send(
            type = "client.action.ack",
            payload = mapOf(
                "responsePlanId" to action.responsePlanId,
                "actionId" to action.actionId,
                "targetId" to action.actionId,
                "actionToken" to action.actionToken,
                "generation" to action.generation,
                "status" to status,
            ),
            responsePlanId = action.responsePlanId,
            outputGeneration = action.generation,
        )
        // Removes only the acked plan, action id and generation triple, the same key used when
        // actions are enqueued.
        stateMutex.withLock {
            _pendingClientActions.value =
                _pendingClientActions.value.filterNot {
                    it.responsePlanId == action.responsePlanId &&
                        it.actionId == action.actionId &&
                        it.generation == action.generation
                }
        }
        return outcome.fold(
            onSuccess = { InteractionRealtimeClientActionResult.Completed },
            onFailure = { throwable ->
                InteractionRealtimeClientActionResult.Failed(throwable.message.orEmpty())
            },
        )
    }

    // Voice call lifecycle: starting a voice session, sending the start request with its
    // bookkeeping, and stopping the session.
    internal suspend fun startVoice(settings: VoiceCallSpeechSettings) {
        // A fresh start gets a new generation, which makes replies to older starts and any running
        // recovery stale. It also allows one authentication recovery again.
        stateMutex.withLock {
            authenticationRecoveryAttempted = false
            voiceRequestGeneration += 1L
        }
        sendVoiceStart(settings)
    }

    // Voice state is armed before the send, so a server.voice.ready that arrives before the reply
    // is already accepted. If the send throws, that state is rolled back only when no newer start
    // or stop has taken over, and the error is rethrown.
    private suspend fun sendVoiceStart(settings: VoiceCallSpeechSettings) {
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready
            ?: error("Interaction Realtime is not connected")

        val profile = voiceDeviceProfileProvider()

        val requestGeneration = stateMutex.withLock {
            voiceRequested = true
            voiceConnectionEpoch = ready.binding.connectionEpoch
            // The new generation becomes visible to observers before the start is even sent.
            _voiceConnectionGeneration.value = voiceRequestGeneration
            voiceStartPending = true
            latestVoiceSettings = settings
            clearVoiceCapabilitiesLocked()
            voiceRequestGeneration
        }

        try {
            logVoiceStartup(
                stage = "voice_start_requested",
                details = "connectionEpoch=${ready.binding.connectionEpoch} " +
                    "requestGeneration=$requestGeneration",
            )

            // The requested format is the one server.voice.ready must echo back (Opus, 48000 Hz,
            // mono, 20 ms frames); otherwise the join is refused.
            val startData = client.send(
                type = "client.voice.start",
                payload = mapOf(
                    "locale" to "zh-CN",
                    "format" to mapOf(
                        "encoding" to "opus",
                        "sampleRate" to 48_000,
                        "channels" to 1,
                        "frameMs" to 20,
                    ),
                    "mediaTransport" to "livekit",
                    "speechSettings" to mapOf(
                        "voice" to settings.voice,
                        "speed" to settings.speed,
                    ),
                    "device" to profile.toPayloadMap(),
                ),
            )

            stateMutex.withLock {
                // Ignore the reply if the request was superseded or the connection changed.
                if (
                    voiceRequestGeneration != requestGeneration ||
                    !voiceRequested ||
                    voiceConnectionEpoch != ready.binding.connectionEpoch
                ) {
                    return@withLock
                }

                // The reply is read as JSON for its eventId. A reply that is not JSON or lacks the
                // field stores an empty id, and once the pending flag is cleared below,
                // CLIENT_BINDING_INVALID errors no longer match this start.
                val startEventId = runCatching {
                    JSONObject(startData).getString("eventId")
                }.getOrElse { "" }
                latestVoiceStartEventId = startEventId
                logVoiceStartup(
                    stage = "voice_start_enqueued",
                    details = "eventId=$startEventId " +
                        "connectionEpoch=${ready.binding.connectionEpoch} " +
                        "requestGeneration=$requestGeneration",
                )
                voiceStartPending = false
            }
        } catch (error: Throwable) {
            // Rollback is skipped when the generation has moved on, so a failing old start cannot
            // undo a newer one.
            stateMutex.withLock {
                if (voiceRequestGeneration != requestGeneration) return@withLock
                voiceRequested = false
                _voiceConnectionGeneration.value = 0L
                voiceConnectionEpoch = ""
                latestVoiceStartEventId = ""
                voiceStartPending = false
            }
            throw error
        }
    }

    // Bumping the generation first makes any in-flight start reply, LiveKit join or authentication
    // recovery stale before local state is cleared. The server is sent a stop only when the socket
    // is Ready.
    suspend fun stopVoice() {
        stateMutex.withLock {
            voiceRequestGeneration += 1L
            voiceRequested = false
            _voiceConnectionGeneration.value = 0L
            voiceConnectionEpoch = ""
            latestVoiceSettings = null
            latestVoiceStartEventId = ""
            voiceStartPending = false
            authenticationRecoveryAttempted = false
            clearVoiceCapabilitiesLocked()
            voiceSessionId = ""
            clearSpeechBindingsLocked()
            allowedAnnouncementGenerations.clear()
            requestedMicrophoneEnabled = true
        }
        voiceMedia.disconnect()

        if (
            client.state.value is InteractionRealtimeConnectionState.Ready
        ) {
            client.send("client.voice.stop", emptyMap())
        }
    }

    /** 中文注释：发送播报请求（候选摘要策略时不含文本）。 */
    suspend fun sendAnnouncementRequest(intent: FloatingIPBubbleSpeechIntent): Boolean {
        if (intent.speechPolicy == FloatingIPBubbleSpeechPolicy.NEVER) return false
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return false
        // An expiry of 0 or less means none. Otherwise an announcement already past its wall-clock
        // expiry is not sent.
        if (intent.expiresAtMs > 0L && intent.expiresAtMs <= System.currentTimeMillis()) return false
        // Returns true once the request is sent, even when no generation was recorded because the
        // voice epoch changed. Any send failure gives false.
        return runCatching {
            client.send(
                type = "client.voice.announcement.request",
                payload = mapOf("announcementId" to intent.announcementId, "bubbleId" to intent.bubbleId, "scene" to intent.scene, "kind" to intent.kind.wireValue, "sourceActionId" to intent.sourceActionId, "speechPolicy" to intent.speechPolicy.wireValue, "text" to if (intent.speechPolicy == FloatingIPBubbleSpeechPolicy.CANDIDATE_SUMMARY) "" else intent.speechText, "candidateCount" to intent.candidateCount, "routeKey" to intent.routeKey, "expiresAtMs" to intent.expiresAtMs),
            )
            // 中文注释：仅当连接 epoch 未变化时登记该播报的连接代次。
            stateMutex.withLock { if (voiceConnectionEpoch == ready.binding.connectionEpoch) allowedAnnouncementGenerations[intent.announcementId] = intent.connectionGeneration }
        }.isSuccess
    }

    /** 中文注释：取消 announcement：先撤销本地授权，连接就绪时再发送取消请求。 */
    suspend fun sendAnnouncementCancel(announcementId: String, reason: FloatingIPBubbleSpeechCancelReason): Boolean {
        // 中文注释：取消是宿主本地不变量；即使连接瞬时不可发送，也必须先撤销本地授权。
        stateMutex.withLock { allowedAnnouncementGenerations.remove(announcementId) }
        // With no Ready socket nothing is sent and false is returned; a send failure also gives
        // false.
        if (client.state.value !is InteractionRealtimeConnectionState.Ready) return false
        return runCatching {
            client.send(type = "client.voice.announcement.cancel", payload = mapOf("announcementId" to announcementId, "reason" to reason.wireValue))
        }.isSuccess
    }

    // Not a suspend function: playback is muted in a launched coroutine while the interrupt goes
    // out through sendNow at once, so the two may finish in either order. The binding is read
    // once, so the payload and the timeline mark refer to the same one. With no binding, the
    // interrupt still goes out with an empty mediaStreamId and no plan or generation, and no
    // timeline mark is made.
    fun interruptSpeech(reason: String = "user_speaking"): Boolean {
        scope.launch { voiceMedia.setPlaybackEnabled(false) }
        val b = latestSpeechBinding
        val sent = client.sendNow("client.speech.interrupt", mapOf("mediaStreamId" to (b?.mediaStreamId ?: ""), "reason" to reason), b?.responsePlanId, b?.generation)
        if (sent && b != null) roundTimeline.markInterruptDetected(b)
        return sent
    }

    // The requested state is stored under the lock before it is applied, so a LiveKit join that
    // completes later applies the same value. Returns whether the media owner accepted it.
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean = stateMutex.withLock { requestedMicrophoneEnabled = enabled; voiceMedia.setMicrophoneEnabled(enabled) }

    // Not recorded in state: a later new speech binding turns playback back on.
    suspend fun setPlaybackEnabled(enabled: Boolean) = voiceMedia.setPlaybackEnabled(enabled)

    suspend fun acknowledgeSpeech(
        binding: RealtimeSpeechMediaBinding,
        status: RealtimeSpeechPlaybackStatus
    ) {
        // Only acknowledge speech that belongs to the current voice session and connection.
        val isCurrent = stateMutex.withLock {
            val ready = client.state.value as? InteractionRealtimeConnectionState.Ready
            ready != null &&
                voiceRequested &&
                voiceSessionId == binding.voiceSessionId &&
                voiceConnectionEpoch == binding.connectionEpoch &&
                ready.binding.connectionEpoch == binding.connectionEpoch
        }
        if (!isCurrent) {
            Log.d("InteractionRealtime", "speech acknowledgement skipped status=$status reason=stale_connection")
            return
        }
        // Each playback status has its own event type, and the lowercased status name is repeated
        // in the payload.
        val type = when (status) {
            RealtimeSpeechPlaybackStatus.Started -> "client.speech.started"
            RealtimeSpeechPlaybackStatus.Completed -> "client.speech.completed"
            RealtimeSpeechPlaybackStatus.Interrupted -> "client.speech.interrupted"
        }
        val result = runCatching {
            client.send(
                type,
                mapOf(
                    "responsePlanId" to binding.responsePlanId,
                    "targetId" to binding.speechSegmentId,
                    "speechSegmentId" to binding.speechSegmentId,
                    "generation" to binding.generation,
                    "voiceSessionId" to binding.voiceSessionId,
                    "connectionEpoch" to binding.connectionEpoch,
                    "mediaStreamId" to binding.mediaStreamId,
                    "round_id" to binding.roundId,
                    "status" to status.name.lowercase(Locale.ROOT)
                ),
                binding.turnId,
                binding.responsePlanId,
                binding.generation
            )
        }
        // A failed send is only logged. The timeline records the acknowledgement only after a
        // successful send.
        result.exceptionOrNull()?.let { error ->
            Log.w("InteractionRealtime", "speech acknowledgement failed status=$status", error)
        }
        if (result.isSuccess) {
            roundTimeline.markPlaybackAck(binding, status)
        }
    }

    suspend fun handleEvent(event: InteractionRealtimeEvent) {
        when (event) {
            is InteractionRealtimeEvent.Json -> handleJson(event.envelope)
            is InteractionRealtimeEvent.Terminated -> handleTermination(event)
        }
    }

    private suspend fun handleTermination(
        event: InteractionRealtimeEvent.Terminated
    ) {
        if (event.initiatedByClient) return
        val recovery = stateMutex.withLock {
            // Only a termination of the socket carrying the active voice start matters; any other
            // leaves voice state alone.
            if (!voiceRequested || voiceConnectionEpoch.isBlank() || event.connectionEpoch != voiceConnectionEpoch) {
                return@withLock VoiceTermination.Ignored
            }
            val cause = event.cause
            val settings = latestVoiceSettings
            val currentConversationId = conversationId
            // An authentication failure is retried once when settings and a conversation are
            // known. The transport is cleared, but voiceRequested and the epoch are kept so the
            // recovery passes its activity checks.
            if (
                cause is InteractionRealtimeAuthenticationException &&
                !authenticationRecoveryAttempted &&
                settings != null &&
                currentConversationId.orEmpty().isNotBlank()
            ) {
                authenticationRecoveryAttempted = true
                clearVoiceTransportLocked()
                return@withLock VoiceTermination.RecoverAuthentication(
                    conversationId = currentConversationId.orEmpty(),
                    settings = settings,
                    requestGeneration = voiceRequestGeneration
                )
            }
            voiceRequested = false
            _voiceConnectionGeneration.value = 0L
            voiceConnectionEpoch = ""
            latestVoiceSettings = null
            clearVoiceTransportLocked()
            VoiceTermination.Notify(cause)
        }
        // Media is dropped both for recovery and for teardown, so a recovered call joins LiveKit
        // again from a new server.voice.ready.
        if (recovery !is VoiceTermination.Ignored) {
            voiceMedia.disconnect()
        }
        when (recovery) {
            VoiceTermination.Ignored -> return
            is VoiceTermination.RecoverAuthentication -> recoverAuthentication(recovery)
            is VoiceTermination.Notify -> {
                val cause = recovery.error
                // A termination with a cause becomes Failure, with a fixed fallback text when the
                // cause has no message; one without a cause becomes Disconnected.
                if (cause != null) {
                    voiceEvents.send(
                        VoiceCallSocketEvent.Failure(
                            message = cause.message.orEmpty().ifBlank { "实时连接失败" }
                        )
                    )
                } else {
                    voiceEvents.send(VoiceCallSocketEvent.Disconnected)
                }
            }
        }
    }

    // Tears the voice call down only once: the first failure clears voiceRequested, so later
    // failures for the same call return early without another stop or event. The stop message is
    // best-effort, and its failure is swallowed.
    suspend fun handleVoiceMediaFailure(error: Throwable) {
        val shouldNotify = stateMutex.withLock {
            if (!voiceRequested) return@withLock false
            voiceRequested = false
            _voiceConnectionGeneration.value = 0L
            voiceConnectionEpoch = ""
            latestVoiceSettings = null
            clearVoiceTransportLocked()
            true
        }
        if (!shouldNotify) return
        voiceMedia.disconnect()
        if (client.state.value is InteractionRealtimeConnectionState.Ready) {
            runCatching { client.send(type = "client.voice.stop", payload = emptyMap()) }
        }
        voiceEvents.send(
            VoiceCallSocketEvent.Failure(
                message = error.message.orEmpty().ifBlank { "LiveKit 语音媒体连接失败" }
            )
        )
    }

    // Re-authenticates the realtime connection of a still active voice call; on failure the
    // voice state is reset and a failure event is emitted.
    private suspend fun recoverAuthentication(termination: VoiceTermination.RecoverAuthentication) {
        try {
            // Activity is checked again after each suspension: before refreshing, after the
            // manifest wait and after the handshake. stopVoice or a new startVoice can run in
            // between, and if the call ended during the handshake, the fresh socket is closed
            // again.
            if (!isVoiceRecoveryActive(termination)) return
            client.disconnect()
            connectionAuthority.clear()
            check(connectionAuthority.refresh()) { "Agent 未返回可用的 Realtime 连接" }
            val connection = connectionAuthority.await(
                termination.conversationId,
                5_000L,
            ) ?: error("Agent 未返回可用的 Realtime 连接")
            if (!isVoiceRecoveryActive(termination)) return
            connectClient(termination.conversationId, connection)
            if (!isVoiceRecoveryActive(termination)) {
                client.disconnect()
                return
            }
            // Restarts voice without bumping the generation or resetting the attempt flag. This
            // recovery's generation stays current, and a second authentication failure in the same
            // call is not retried.
            sendVoiceStart(termination.settings)
        } catch (throwable: Throwable) {
            // Only the request this recovery was started for is reset; a newer call is left alone.
            val stillOwned = stateMutex.withLock {
                if (
                    conversationId != termination.conversationId ||
                    voiceRequestGeneration != termination.requestGeneration
                ) {
                    return@withLock false
                }
                voiceRequested = false
                _voiceConnectionGeneration.value = 0L
                voiceConnectionEpoch = ""
                latestVoiceSettings = null
                clearVoiceTransportLocked()
                true
            }
            // Cancellation is rethrown after the state reset, so the coroutine still ends
            // cancelled. Other errors are reported only when this recovery still owned the call.
            if (throwable is CancellationException) throw throwable
            if (!stillOwned) return
            voiceEvents.send(
                VoiceCallSocketEvent.Failure(
                    throwable.message?.takeIf { it.isNotBlank() } ?: "实时连接鉴权恢复失败",
                ),
            )
        }
    }

    private suspend fun isVoiceRecoveryActive(
        termination: VoiceTermination.RecoverAuthentication,
    ): Boolean = stateMutex.withLock {
        voiceRequested &&
            conversationId == termination.conversationId &&
            voiceRequestGeneration == termination.requestGeneration
    }

    // Builds the handshake request from the manifest's bearer token, the endpoint and a client
    // instance id read fresh each time.
    internal fun AgentRealtimeSessionConnection.toConnectRequest(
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

    // Dispatches an incoming server envelope by its type.
    private suspend fun handleJson(envelope: InteractionRealtimeEnvelope) {
        when (envelope.type) {
            "server.voice.ready" -> {
                val mediaTransport = envelope.payload.string("mediaTransport")
                var pendingJoin: PendingLiveKitJoin? = null
                // Only a LiveKit transport with 48 kHz mono 20 ms Opus and complete credentials is joined.
                stateMutex.withLock {
                    // A ready message for a stopped voice start, or for another epoch, is ignored.
                    if (!voiceRequested || envelope.connectionEpoch != voiceConnectionEpoch) {
                        return@withLock
                    }
                    val voiceSessionId = envelope.payload.string("voiceSessionId")
                    val format = envelope.payload.mapOrNull("format") ?: return@withLock
                    val livekit = envelope.payload.mapOrNull("livekit") ?: return@withLock
                    val formatValid =
                        format.string("encoding") == "opus" &&
                            format.long("sampleRate") == 48_000L &&
                            format.long("channels") == 1L &&
                            format.long("frameMs") == 20L
                    if (voiceSessionId.isBlank() || mediaTransport != "livekit" || !formatValid) {
                        return@withLock
                    }
                    val connection =
                        LiveKitVoiceConnection(
                            url = livekit.string("url"),
                            roomName = livekit.string("roomName"),
                            participantIdentity = livekit.string("participantIdentity"),
                            participantToken = livekit.string("participantToken"),
                        )
                    if (
                        connection.url.isBlank() ||
                        connection.roomName.isBlank() ||
                        connection.participantIdentity.isBlank() ||
                        connection.participantToken.isBlank()
                    ) {
                        return@withLock
                    }
                    // The session id is stored before joining, so server.voice.media.ready and ASR
                    // events for it are accepted. The pending join captures the epoch and
                    // generation for the check after joining.
                    this.voiceSessionId = voiceSessionId
                    pendingJoin =
                        PendingLiveKitJoin(
                            connection = connection,
                            voiceSessionId = voiceSessionId,
                            connectionEpoch = voiceConnectionEpoch,
                            requestGeneration = voiceRequestGeneration,
                        )
                }
                val join = pendingJoin ?: return
                val startupScope =
                    "voiceSessionId=${join.voiceSessionId}" +
                        " connectionEpoch=${join.connectionEpoch}" +
                        " roomName=${join.connection.roomName}"
                logVoiceStartup("voice_credentials_received", startupScope)
                // Any failure while joining, applying the microphone or sending media-ready goes
                // to handleVoiceMediaFailure, which stops the call and emits Failure.
                try {
                    traceVoiceStartupStage(
                        stage = "android_media_connect",
                        details = startupScope,
                    ) {
                        voiceMedia.connect(join.connection)
                    }
                    // The join is dropped if the voice request changed while connecting.
                    val stillCurrent =
                        stateMutex.withLock {
                            val current =
                                voiceRequested &&
                                    voiceSessionId == join.voiceSessionId &&
                                    voiceConnectionEpoch == join.connectionEpoch &&
                                    voiceRequestGeneration == join.requestGeneration
                            // The microphone state is applied inside the lock, so a concurrent
                            // setMicrophoneEnabled cannot run between the check and the apply. A
                            // refused setting throws into the failure path.
                            if (current) {
                                check(voiceMedia.setMicrophoneEnabled(requestedMicrophoneEnabled)) {
                                    "LiveKit 麦克风状态设置失败"
                                }
                            }
                            current
                        }
                    if (!stillCurrent) {
                        voiceMedia.disconnect()
                        return
                    }
                    traceVoiceStartupStage(
                        stage = "media_ready_send",
                        details = startupScope,
                    ) {
                        // Media-ready goes out only after the microphone state is applied; the
                        // server's server.voice.media.ready reply then leads to ConfigReady.
                        sendVoiceMediaReady(join)
                    }
                } catch (error: Throwable) {
                    handleVoiceMediaFailure(error)
                }
            }
            "server.voice.media.ready" -> {
                val currentVoice =
                    stateMutex.withLock {
                        // ConfigReady is emitted only for the current session on the voice epoch.
                        voiceRequested &&
                            envelope.connectionEpoch == voiceConnectionEpoch &&
                            envelope.payload.string("voiceSessionId") == voiceSessionId
                    }
                if (!currentVoice) return
                val startupScope =
                    "voiceSessionId=${envelope.payload.string("voiceSessionId")} " +
                        "connectionEpoch=${envelope.connectionEpoch}"
                logVoiceStartup("server_media_ready_received", startupScope)
                voiceEvents.send(VoiceCallSocketEvent.ConfigReady)
            }
            "server.voice.state" -> handleVoiceState(envelope)
            "server.voice.stopped" -> {
                // Voice state is cleared and media disconnected even when no voice was requested;
                // Disconnected is emitted only when one was.
                val wasRequested =
                    stateMutex.withLock {
                        val previous = voiceRequested
                        voiceRequested = false
                        _voiceConnectionGeneration.value = 0L
                        voiceConnectionEpoch = ""
                        clearVoiceCapabilitiesLocked()
                        voiceSessionId = ""
                        clearSpeechBindingsLocked()
                        allowedAnnouncementGenerations.clear()
                        roundTimeline.clear()
                        previous
                    }
                voiceMedia.disconnect()
                if (!wasRequested) return
                voiceEvents.send(VoiceCallSocketEvent.Disconnected)
            }
            "server.asr.started" -> {
                // ASR events need the current voice session on the Ready epoch and a positive
                // round_id; a missing round_id reads as 0 and drops the event.
                if (!acceptVoiceEvent(envelope, true)) return
                roundTimeline.markAsrStarted(
                    envelope.payload.string("voiceSessionId"),
                    envelope.payload.long("round_id"),
                )
                voiceEvents.send(
                    VoiceCallSocketEvent.UserSpeaking(
                        envelope.payload.string("text"),
                    ),
                )
            }
            "server.asr.partial" -> {
                if (!acceptVoiceEvent(envelope, true)) return
                roundTimeline.markAsrPartial(
                    envelope.payload.string("voiceSessionId"),
                    envelope.payload.long("round_id"),
                )
                voiceEvents.send(
                    VoiceCallSocketEvent.AsrResult(
                        text = envelope.payload.string("text"),
                        transcriptId = envelope.payload.string("transcriptId"),
                        roundId = envelope.payload.long("round_id"),
                        messageId = envelope.payload.string("messageId"),
                    ),
                )
            }
            "server.asr.committed" -> {
                if (!acceptVoiceEvent(envelope, true)) return
                roundTimeline.markAsrCommitted(
                    envelope.payload.string("voiceSessionId"),
                    envelope.payload.long("round_id"),
                )
                voiceEvents.send(
                    VoiceCallSocketEvent.AsrCommitted(
                        text = envelope.payload.string("text"),
                        roundId = envelope.payload.long("round_id"),
                        transcriptId = envelope.payload.string("transcriptId"),
                        messageId = envelope.payload.string("messageId"),
                    ),
                )
            }
            "server.assistant.partial" -> {
                if (!acceptVoiceEvent(envelope, true)) return
                voiceEvents.send(
                    VoiceCallSocketEvent.LlmReply(
                        text = envelope.payload.string("text"),
                        roundId = envelope.payload.long("round_id"),
                        responseId = envelope.payload.string("responseId"),
                        messageId = envelope.payload.string("messageId"),
                    ),
                )
            }
            "server.assistant.committed" -> {
                if (!acceptVoiceEvent(envelope, true)) return
                voiceEvents.send(
                    VoiceCallSocketEvent.AgentOutputFinal(
                        content = envelope.payload.string("text"),
                        ex = "",
                        roundId = envelope.payload.long("round_id"),
                        responseId = envelope.payload.string("responseId"),
                        messageId = envelope.payload.string("messageId"),
                    ),
                )
            }
            "server.speech.end" -> handleSpeechTerminal(envelope, false)
            "server.speech.interrupted" ->
                handleSpeechTerminal(envelope, true)
            "server.turn.accepted",
            "server.turn.queued",
            "server.turn.started",
            "server.turn.progress",
            "server.turn.completed",
            "server.turn.failed",
            "server.turn.cancelled" -> handleProviderTurn(envelope)
            "server.view.present",
            "server.client.action",
            "server.response.status" -> handleDurable(envelope)
            "server.stream.cursor" -> Unit
            "server.environment.refresh" -> {
                // Only location refresh requests with a requestId, arriving on the Ready socket's
                // epoch, are handled.
                if (envelope.payload.string("kind") != "location") return
                val readyConnection = client.state.value as? InteractionRealtimeConnectionState.Ready
                if (readyConnection?.binding?.connectionEpoch != envelope.connectionEpoch) return
                val requestId = envelope.payload.string("requestId")
                if (requestId.isBlank()) return
                // The refresh runs in its own coroutine so the dispatcher is not held up.
                scope.launch { handleEnvironmentRefresh(requestId, envelope) }
            }
            "server.page.state" -> {
                // A page state both updates authority and ends the in-flight report, then flushes
                // any report queued meanwhile.
                stateMutex.withLock {
                    applyPageStateLocked(envelope.payload)
                    pageReportInFlight = false
                }
                flushPendingPageReport()
            }
            "server.speech.bound" -> handleSpeechBound(envelope)
            "server.reset" -> handleReset(envelope)
            "server.error" -> handleServerError(envelope)
            "server.ready" -> {
                // server.ready overwrites the page authority outright, even with a blank epoch,
                // then reports the last known page again. With no page reported yet, nothing is
                // sent.
                stateMutex.withLock {
                    pageBindingEpoch = envelope.payload.string("pageBindingEpoch")
                    pageStateVersion = envelope.payload.long("pageStateVersion")
                    pageBindingHash = envelope.payload.string("pageBindingHash")
                }
                reportPage(latestPage ?: return)
            }
        }
    }

    // The epoch must match both the Ready socket and the voice start. The session check also
    // rejects events while no voice session is assigned, even when the payload's session id is
    // blank too.
    private suspend fun acceptVoiceEvent(
        envelope: InteractionRealtimeEnvelope,
        requireRound: Boolean
    ): Boolean {
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return false
        if (envelope.connectionEpoch != ready.binding.connectionEpoch) return false
        val voiceSessionId = envelope.payload.string("voiceSessionId")
        val roundId = envelope.payload.long("round_id")
        stateMutex.withLock {
            return voiceRequested &&
                this.voiceSessionId.isNotBlank() &&
                voiceSessionId == this.voiceSessionId &&
                voiceConnectionEpoch == envelope.connectionEpoch &&
                (!requireRound || roundId > 0L)
        }
    }

    private suspend fun handleProviderTurn(envelope: InteractionRealtimeEnvelope) {
        val update = envelope.providerTurnUpdate ?: return
        // Sequences are tracked per conversation and provider turn.
        val key = envelope.conversationId + ":" + update.providerTurnID
        // Drops updates that are not newer than the last sequence seen for this provider turn.
        val allow = stateMutex.withLock {
            // A missing entry counts as 0, so a first update needs sequence 1 or more. For
            // example, after 3 another 3 is dropped with no event and no ack, while 4 passes and
            // becomes the new maximum.
            val maxSequence = providerTurnMaxSequence[key] ?: 0L
            if (update.sequence <= maxSequence) return
            providerTurnMaxSequence[key] = update.sequence
            // allow decides only whether a completed turn carries speechText. Status, progress,
            // failure and completion events are emitted even without an active voice session.
            voiceRequested &&
                voiceSessionId.isNotBlank() &&
                envelope.connectionEpoch == voiceConnectionEpoch
        }
        when (update) {
            is ProviderTurnUpdate.Status -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnStatus(
                    executionID = update.executionID,
                    providerTurnID = update.providerTurnID,
                    sequence = update.sequence,
                    state = update.state,
                    text = update.text.orEmpty(),
                )
            )
            is ProviderTurnUpdate.Progress -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnStatus(
                    executionID = update.executionID,
                    providerTurnID = update.providerTurnID,
                    sequence = update.sequence,
                    state = "server.turn.progress",
                    text = update.text.orEmpty(),
                )
            )
            is ProviderTurnUpdate.Completed -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnCompleted(
                    executionID = update.executionID,
                    providerTurnID = update.providerTurnID,
                    sequence = update.sequence,
                    finalResponse = update.finalResponse,
                    speechText = update.speechText.takeIf { allow },
                )
            )
            is ProviderTurnUpdate.Failed -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnFailed(
                    executionID = update.executionID,
                    providerTurnID = update.providerTurnID,
                    sequence = update.sequence,
                    code = update.code,
                    retryable = update.retryable,
                )
            )
            is ProviderTurnUpdate.Cancelled -> voiceEvents.send(
                VoiceCallSocketEvent.ProviderTurnFailed(
                    executionID = update.executionID,
                    providerTurnID = update.providerTurnID,
                    sequence = update.sequence,
                    code = update.code ?: "PROVIDER_TURN_CANCELLED",
                    retryable = false,
                )
            )
        }
        // Acked only after the event is queued, so dropped duplicates are never acked.
        ackDurable(envelope)
    }

    // Does nothing while the assembler returns null for the payload. Once a reset is produced, all
    // materialized state is wiped, including voice and page state. The first pageState entry of
    // the snapshot is then applied, and the server is told the reset was applied.
    private suspend fun handleReset(envelope: InteractionRealtimeEnvelope) {
        val reset = resetAssembler.accept(envelope.payload) ?: return
        stateMutex.withLock {
            clearMaterializedRealtimeStateLocked()
            @Suppress("UNCHECKED_CAST")
            (reset.snapshot.list("pageState").firstOrNull() as? Map<String, Any?>)
                ?.let(::applyPageStateLocked)
        }
        client.send("client.snapshot_reset.applied", reset.acknowledgementPayload())
    }

    private suspend fun handleVoiceState(envelope: InteractionRealtimeEnvelope) {
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return
        val activeEpoch = ready.binding?.connectionEpoch ?: return
        if (envelope.connectionEpoch != activeEpoch) return
        // Capabilities are parsed only when the payload has a capabilities map; otherwise the
        // stored ones stay.
        val capabilities = envelope.payload.mapOrNull("capabilities")
            ?.let(::voiceServerCapabilitiesFromPayload)
        val eventAllowed = stateMutex.withLock {
            if (!voiceRequested || voiceConnectionEpoch != envelope.connectionEpoch) {
                false
            } else {
                capabilities?.let {
                    voiceCapabilitiesEpoch = envelope.connectionEpoch
                    voiceCapabilities = it
                }
                // An inactive state clears capabilities after they were stored. So active=false
                // together with capabilities leaves defaults stored, while the emitted event still
                // carries the parsed ones.
                if (envelope.payload["active"] == false) clearVoiceCapabilitiesLocked()
                true
            }
        }
        if (!eventAllowed) return
        voiceEvents.send(
            VoiceCallSocketEvent.VoiceState(
                connectionEpoch = envelope.connectionEpoch,
                active = envelope.payload["active"] as? Boolean,
                halfDuplexRequired = envelope.payload["half_duplex_required"] as? Boolean,
                inputGatePolicyJson = envelope.payload.mapOrNull("input_gate_policy")
                    ?.let { JSONObject(it).toString() },
                capabilities = capabilities,
                reason = envelope.payload.string("reason"),
            )
        )
    }

    private suspend fun handleSpeechBound(envelope: InteractionRealtimeEnvelope) {
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return
        val responsePlanId = envelope.responsePlanId.orEmpty()
        val speechSegmentId = envelope.payload.string("speechSegmentId")
        val mediaStreamId = envelope.payload.string("mediaStreamId")
        val payloadVoiceSessionId = envelope.payload.string("voiceSessionId")
        val generation = envelope.outputGeneration ?: 0L
        val roundId = envelope.payload.long("round_id")
        val streamKind = envelope.payload.string("stream_kind")
        val announcementId = envelope.payload.string("announcement_id")
        val payloadConnectionEpoch = envelope.payload.string("connectionEpoch")
        // All ids must be present; the session and the payload epoch must match the current voice
        // session and the Ready socket; generation and round must be positive.
        if (
            responsePlanId.isBlank() ||
            speechSegmentId.isBlank() ||
            mediaStreamId.isBlank() ||
            payloadVoiceSessionId.isBlank() ||
            payloadVoiceSessionId != voiceSessionId ||
            payloadConnectionEpoch != ready.binding.connectionEpoch ||
            generation <= 0L ||
            roundId <= 0L
        ) {
            Log.w("InteractionRealtime", "Ignore incomplete speech binding")
            return
        }
        // Announcement bindings are only accepted for the current voice request generation.
        if (streamKind == "bubble_announcement") {
            val allowed =
                stateMutex.withLock {
                    announcementId.isNotBlank() &&
                        allowedAnnouncementGenerations[announcementId] == voiceRequestGeneration
                }
            if (!allowed) {
                Log.w("InteractionRealtime", "Ignore stale bubble announcement binding")
                return
            }
        }
        // The binding carries the Ready socket's epoch, which equals the payload epoch checked
        // above, and a scope derived from the plan.
        val binding = RealtimeSpeechMediaBinding(
            turnId = envelope.turnId.orEmpty(),
            responsePlanId = responsePlanId,
            speechSegmentId = speechSegmentId,
            mediaStreamId = mediaStreamId,
            roundId = roundId,
            generation = generation,
            generationScope = InteractionGenerationScope.responsePlan(responsePlanId),
            voiceSessionId = payloadVoiceSessionId,
            connectionEpoch = ready.binding.connectionEpoch,
        )
        // An exact repeat of the binding stored for its segment does nothing. Any other binding
        // replaces all stored ones, so only one speech binding is tracked at a time.
        val firstBinding =
            stateMutex.withLock {
                if (speechBindingsBySegmentId[binding.speechSegmentId] == binding) {
                    false
                } else {
                    clearSpeechBindingsLocked()
                    speechBindingsBySegmentId[binding.speechSegmentId] = binding
                    latestSpeechBinding = binding
                    true
                }
            }
        if (firstBinding) {
            // Playback is turned back on here because interrupts and server interruptions turn it
            // off.
            voiceMedia.setPlaybackEnabled(true)
            roundTimeline.markSpeechBound(binding)
            voiceEvents.send(VoiceCallSocketEvent.RealtimeSpeechMediaBound(binding))
            voiceEvents.send(
                VoiceCallSocketEvent.AudioStreamStart(
                    streamId = binding.mediaStreamId,
                    roundId = binding.roundId,
                    streamKind = streamKind,
                    announcementId = announcementId,
                ),
            )
        }
    }

    private suspend fun handleSpeechTerminal(
        envelope: InteractionRealtimeEnvelope,
        interrupted: Boolean,
    ) {
        // The stream id comes from stream_id, falling back to mediaStreamId. The generation comes
        // from the envelope's outputGeneration, falling back to the payload.
        val streamId = envelope.payload.string("stream_id")
            .ifBlank { envelope.payload.string("mediaStreamId") }
        if (streamId.isBlank()) return
        val ready = client.state.value as? InteractionRealtimeConnectionState.Ready ?: return
        val generation = envelope.outputGeneration ?: envelope.payload.long("generation")
        val payloadVoiceSessionId = envelope.payload.string("voiceSessionId")
        val payloadConnectionEpoch = envelope.payload.string("connectionEpoch")
        if (
            payloadVoiceSessionId != voiceSessionId ||
            payloadConnectionEpoch != ready.binding.connectionEpoch ||
            generation <= 0L
        ) {
            return
        }
        val binding =
            stateMutex.withLock {
                // Only a stored binding that matches stream, generation, session and epoch is
                // ended. Removing it means a second end or interrupt for the same stream finds
                // nothing.
                val match = speechBindingsBySegmentId.values.firstOrNull { candidate ->
                    candidate.mediaStreamId == streamId &&
                        candidate.generation == generation &&
                        candidate.voiceSessionId == payloadVoiceSessionId &&
                        candidate.connectionEpoch == payloadConnectionEpoch
                }
                if (match != null) removeSpeechBindingLocked(match)
                match
            } ?: return
        // A server interruption mutes playback and reports Interrupted with the payload's round. A
        // normal end reports AudioStreamStop and then TtsComplete for the same stream.
        if (interrupted) {
            voiceMedia.setPlaybackEnabled(false)
            roundTimeline.markServerInterrupted(binding)
            voiceEvents.send(
                VoiceCallSocketEvent.Interrupted(
                    streamId = streamId,
                    roundId = envelope.payload.long("round_id"),
                    reason = "server_interrupt",
                ),
            )
        } else {
            roundTimeline.markSpeechEnd(binding)
            voiceEvents.send(
                VoiceCallSocketEvent.AudioStreamStop(
                    streamId = binding.mediaStreamId,
                    reason = "completed",
                ),
            )
            voiceEvents.send(VoiceCallSocketEvent.TtsComplete(binding.mediaStreamId))
        }
    }

    // One section of the runtime class. It covers handling of durable realtime events,
    // bookkeeping of the server page state, and reporting of the current page.
    private suspend fun handleDurable(envelope: InteractionRealtimeEnvelope) {
        val source = envelope.payload.string("sourceType")
        val payload = envelope.payload.map("data")
        // The envelope is rewritten so its type is the payload's sourceType and its payload is the
        // data map. For example, a server.view.present whose sourceType is response.ready is
        // handled as response.ready. The original envelope is still the one acked and stored for
        // display acks.
        val normalized = envelope.copy(
            type = source.ifBlank { envelope.type },
            payload = payload,
        )
        stateMutex.withLock {
            // A cancelled plan's candidates are finished, and its pending presentations and
            // actions are dropped.
            when (normalized.type) {
                "output.cancelled" -> normalized.payload.string("cancelledResponsePlanId")
                    .takeIf { it.isNotBlank() }
                    ?.let { responsePlanId ->
                        candidates.finishResponsePlan(responsePlanId)
                        _pendingPresentations.value = _pendingPresentations.value.filterNot {
                            it.responsePlanId == responsePlanId
                        }
                        _pendingClientActions.value = _pendingClientActions.value.filterNot {
                            it.responsePlanId == responsePlanId
                        }
                    }
                "open_interaction.upsert" -> {
                    // Any state other than "open", missing included, finishes the interaction's
                    // candidates.
                    if (normalized.payload["state"] != "open") normalized.payload.string("interactionId")
                        .takeIf { it.isNotBlank() }
                        ?.let(candidates::finishInteraction)
                }
                "server.page.state" -> applyPageStateLocked(normalized.payload)
                "response.ready" -> {
                    val responsePlanId = normalized.payload.string("responsePlanId")
                    // Generation comes from data when positive, else from the envelope's
                    // outputGeneration, else 0. For example, data generation 0 with
                    // outputGeneration 7 gives 7.
                    val generation = normalized.payload
                        .long("generation")
                        .takeIf { it > 0L }
                        ?: normalized.outputGeneration
                        ?: 0L
                    val scope = InteractionGenerationScope.fromPayload(
                        normalized.payload.mapOrNull("generationScope"),
                        responsePlanId,
                    ) ?: InteractionGenerationScope.responsePlan(responsePlanId)
                    // A generation the ledger does not admit for this scope skips the reducer and
                    // the actions, but the envelope is still acked below.
                    if (!generations.admit(scope, generation)) return@withLock
                    val presentations = reducer.reduceResponseReady(normalized)
                    presentations.forEach { presentation ->
                        candidates.register(presentation)
                        pendingPresentationEvents[presentation.presentationId] = envelope
                    }
                    // Presentations are appended and made unique by id, keeping the earlier entry.
                    _pendingPresentations.value = (_pendingPresentations.value + presentations)
                        .distinctBy { it.presentationId }
                    enqueueClientActions(normalized, scope)
                }
                "artifact.upsert" -> reducer.applyArtifact(normalized.payload)
            }
        }
        // Each durable envelope that reaches this point is acked after its state change, whatever
        // its type.
        ackDurable(envelope)
    }

    // A blank epoch keeps the current one, while a missing version or hash resets to 0 or blank.
    private fun applyPageStateLocked(payload: Map<String, Any?>) {
        pageBindingEpoch = payload.string("pageBindingEpoch").ifBlank { pageBindingEpoch }
        pageStateVersion = payload.long("pageStateVersion")
        pageBindingHash = payload.string("pageBindingHash")
    }

    private suspend fun flushPendingPageReport() {
        val report = stateMutex.withLock {
            // Nothing is sent while another report is in flight or the socket is not Ready; the
            // hint stays pending.
            if (pageReportInFlight || client.state.value !is InteractionRealtimeConnectionState.Ready) return
            val hint = pendingPageReport ?: return
            val binding = hint.toRealtimePageBindingOrNull()
            // A hint whose object type and id disagree is discarded rather than retried.
            if (binding == null) {
                pendingPageReport = null
                Log.w("InteractionRealtime", "Skip invalid page binding: object type and id must be provided together")
                return
            }
            val epoch = pageBindingEpoch
            // Without a server epoch the hint stays pending until server.ready or
            // server.page.state supplies one and flushes it.
            if (epoch.isBlank()) {
                Log.w("InteractionRealtime", "Skip page update before server page authority is ready")
                return
            }
            pendingPageReport = null
            pageReportInFlight = true
            PageReport(
                pageBindingEpoch = epoch,
                pageInstanceId = ("android:${hint.scopeKey}:${hint.route}").take(512),
                expectedPageStateVersion = pageStateVersion,
                binding = binding,
                supportedCapabilityIds = hint.supportedActions,
            )
        }
        try {
            client.send(
                "client.page.changed",
                mapOf(
                    "pageBindingEpoch" to report.pageBindingEpoch,
                    "pageInstanceId" to report.pageInstanceId,
                    "expectedPageStateVersion" to report.expectedPageStateVersion,
                    "binding" to report.binding,
                    "supportedCapabilityIds" to report.supportedCapabilityIds,
                ),
            )
        } catch (e: Throwable) {
            // A failed send clears the in-flight flag before rethrowing; the hint it carried is
            // not put back as pending.
            stateMutex.withLock { pageReportInFlight = false }
            throw e
        }
    }

    private suspend fun handleServerError(envelope: InteractionRealtimeEnvelope) {
        val code = envelope.payload.string("code")
        // An input evidence timeout for the current voice session becomes InputRecognitionFailed
        // and leaves the call running; for any other session it is dropped.
        if (code == "INPUT_EVIDENCE_TIMEOUT") {
            val failedMessageId = stateMutex.withLock {
                if (
                    !voiceRequested ||
                        voiceSessionId.isBlank() ||
                        envelope.connectionEpoch != voiceConnectionEpoch ||
                        envelope.payload.string("voiceSessionId") != voiceSessionId
                ) {
                    return
                }
                envelope.payload.string("messageId")
            }
            voiceEvents.send(
                VoiceCallSocketEvent.InputRecognitionFailed(
                    messageId = failedMessageId,
                    message = "这句话没识别完整，请再说一次",
                ),
            )
            return
        }
        if (code == "PAGE_STATE_VERSION_CONFLICT") {
            // A version conflict only ends the in-flight page report; the pending hint goes out on
            // the next flush.
            stateMutex.withLock { pageReportInFlight = false }
            Log.w("InteractionRealtime", "Page state conflict; keeping voice session active")
            return
        }
        val termination = stateMutex.withLock {
            if (
                voiceRequested &&
                voiceConnectionEpoch.isNotBlank() &&
                envelope.connectionEpoch == voiceConnectionEpoch
            ) {
                val requestEventId = envelope.payload.string("requestEventId")
                // A rejected binding only matters when it answers the current (or a still pending) voice start.
                val startBindingInvalid =
                    code == "CLIENT_BINDING_INVALID" &&
                        requestEventId.isNotBlank() &&
                        (
                            requestEventId == latestVoiceStartEventId ||
                                voiceStartPending && latestVoiceStartEventId.isBlank()
                            )
                if (code.isAuthorizationError() || startBindingInvalid) {
                    val settings = latestVoiceSettings
                    val conversationId = conversationId
                    // Authentication is recovered at most once; afterwards the voice session is torn down.
                    val canRecoverAuthentication =
                        !authenticationRecoveryAttempted &&
                            settings != null &&
                            !conversationId.isNullOrBlank()
                    if (canRecoverAuthentication) {
                        authenticationRecoveryAttempted = true
                        clearVoiceTransportLocked()
                        VoiceTermination.RecoverAuthentication(
                            conversationId = conversationId,
                            settings = settings,
                            requestGeneration = voiceRequestGeneration,
                        )
                    } else {
                        voiceRequested = false
                        _voiceConnectionGeneration.value = 0L
                        voiceConnectionEpoch = ""
                        latestVoiceSettings = null
                        clearVoiceTransportLocked()
                        VoiceTermination.Notify(null)
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }
        // When recovery is not possible, the call ends with Failure, carrying the server message
        // or else the code.
        if (termination is VoiceTermination.RecoverAuthentication) {
            recoverAuthentication(termination)
            return
        }
        if (termination is VoiceTermination.Notify) {
            voiceEvents.send(
                VoiceCallSocketEvent.Failure(
                    envelope.payload.string("message").ifBlank { code },
                    code,
                ),
            )
            return
        }
        // Only an explicit fatal=false counts as non-fatal; a missing flag is treated as fatal.
        val nonFatal = envelope.payload["fatal"] == false
        // Closing needs a fatal voice error code. INVALID_EVENT closes only when its
        // requestEventId is the latest voice start. For example, INVALID_AUDIO_FRAME with no fatal
        // flag closes the call, while INVALID_EVENT for another request is only logged.
        val shouldCloseVoice =
            stateMutex.withLock {
                !nonFatal &&
                    code.isVoiceError() &&
                    (
                        code != "INVALID_EVENT" ||
                            envelope.payload.string("requestEventId") == latestVoiceStartEventId
                        )
            }
        if (!shouldCloseVoice) {
            Log.w(
                "InteractionRealtime",
                "Ignoring non-voice realtime error code=$code message=${envelope.payload.string("message")}",
            )
            return
        }
        // The epoch is checked again under a fresh lock, because another handler may have ended
        // the call since the decision above.
        val closeVoice = stateMutex.withLock {
            if (
                !voiceRequested ||
                voiceConnectionEpoch.isBlank() ||
                envelope.connectionEpoch != voiceConnectionEpoch
            ) {
                return@withLock false
            }
            voiceRequested = false
            _voiceConnectionGeneration.value = 0L
            voiceConnectionEpoch = ""
            latestVoiceSettings = null
            latestVoiceStartEventId = ""
            clearVoiceTransportLocked()
            true
        }
        if (closeVoice) {
            voiceEvents.send(
                VoiceCallSocketEvent.Failure(
                    message = envelope.payload.string("message").ifBlank { code },
                    code = code,
                ),
            )
        }
    }

    // Called from handleDurable with stateMutex held. Each deliveryTargets entry of kind
    // client_action is joined to the clientActions entry with the same id, taken from actionId or
    // else targetId. Targets with no matching action are skipped, and among clientActions sharing
    // an id the last one wins. A blank target responsePlanId falls back to the payload's, and
    // pageBindingPolicy defaults to none.
    private fun enqueueClientActions(
        envelope: InteractionRealtimeEnvelope,
        generationScope: InteractionGenerationScope,
    ) {
        val payload = envelope.payload
        val responsePlanId = payload.string("responsePlanId")
        val actionsById = payload.list("clientActions")
            .mapNotNull { it as? Map<String, Any?> }
            .associateBy { it.string("actionId") }

        val actions = payload.list("deliveryTargets")
            .mapNotNull { item ->
                val target = item as? Map<String, Any?> ?: return@mapNotNull null
                if (target["targetKind"] != "client_action") {
                    return@mapNotNull null
                }
                val actionId = target.string("actionId").ifBlank { target.string("targetId") }
                val action = actionsById[actionId] ?: return@mapNotNull null
                InteractionRealtimeClientAction(
                    eventId = envelope.eventId,
                    responsePlanId = target.string("responsePlanId").ifBlank { responsePlanId },
                    generation = target.long("generation"),
                    actionId = actionId,
                    actionToken = target.string("actionToken"),
                    tokenVersion = target.long("tokenVersion"),
                    actionTokenExpiresAtSec = target.long("actionTokenExpiresAt"),
                    type = action.string("type"),
                    arguments = action.mapOrNull("arguments") ?: emptyMap(),
                    pageBindingPolicy = action.string("pageBindingPolicy").ifBlank { "none" },
                    pageBindingHash = target.string("pageBindingHash"),
                    generationScope = generationScope,
                )
            }
        // Keep the first occurrence of each plan/action/generation triple.
        _pendingClientActions.value = (_pendingClientActions.value + actions).distinctBy {
            "${it.responsePlanId}:${it.actionId}:${it.generation}"
        }
    }

    // Only envelopes with a positive server sequence are stream-acked; the ack names that sequence
    // and the envelope's eventId.
    private suspend fun ackDurable(envelope: InteractionRealtimeEnvelope) {
        envelope.serverSequence
            ?.takeIf { it > 0L }
            ?.let { sequence ->
            client.send(
                "client.stream.ack",
                mapOf(
                    "ackSequence" to sequence,
                    "lastEventId" to envelope.eventId,
                ),
            )
        }
    }

    // Clears page authority and all voice state for a new socket. It keeps conversationId,
    // latestVoiceSettings, presentations, actions and provider turn sequences.
    private fun resetConnectionStateLocked() {
        resetAssembler.clear()
        pageBindingEpoch = ""
        pageStateVersion = 0L
        pageBindingHash = ""
        pendingPageReport = null
        pageReportInFlight = false
        voiceSessionId = ""
        voiceRequested = false
        _voiceConnectionGeneration.value = 0L
        voiceConnectionEpoch = ""
        latestVoiceStartEventId = ""
        voiceStartPending = false
        clearVoiceCapabilitiesLocked()
        clearSpeechBindingsLocked()
        allowedAnnouncementGenerations.clear()
        roundTimeline.clear()
    }

    // Drops the media session, bindings, announcements and start bookkeeping. It keeps
    // voiceRequested, voiceConnectionEpoch and settings, which callers clear themselves when
    // ending the call rather than recovering it.
    private fun clearVoiceTransportLocked() {
        clearVoiceCapabilitiesLocked()
        voiceSessionId = ""
        clearSpeechBindingsLocked()
        allowedAnnouncementGenerations.clear()
        latestVoiceStartEventId = ""
        voiceStartPending = false
        roundTimeline.clear()
    }

    private fun clearVoiceCapabilitiesLocked() {
        voiceCapabilitiesEpoch = ""
        voiceCapabilities = VoiceCallServerCapabilities()
    }

    // Keeps latestSpeechBinding in step with the map, since interruptSpeech reads only the former.
    private fun clearSpeechBindingsLocked() {
        speechBindingsBySegmentId.clear()
        latestSpeechBinding = null
    }

    // 仅当该绑定仍是其语音片段的当前绑定时才移除。
    private fun removeSpeechBindingLocked(binding: RealtimeSpeechMediaBinding): Boolean {
        if (speechBindingsBySegmentId[binding.speechSegmentId] != binding) return false
        speechBindingsBySegmentId.remove(binding.speechSegmentId)
        if (latestSpeechBinding == binding) {
            latestSpeechBinding = null
        }
        return true
    }

    // Used for server.reset. It clears everything resetConnectionStateLocked does except the reset
    // assembler, plus presentations, actions, candidates, the generation ledger, provider turn
    // sequences and the reducer. conversationId and latestPage survive.
    private fun clearMaterializedRealtimeStateLocked() {
        pendingPresentationEvents.clear()
        _pendingPresentations.value = emptyList()
        _pendingClientActions.value = emptyList()
        candidates.clear()
        generations.clear()
        providerTurnMaxSequence.clear()
        reducer.reset()
        pageBindingEpoch = ""
        pageStateVersion = 0L
        pageBindingHash = ""
        pendingPageReport = null
        pageReportInFlight = false
        voiceSessionId = ""
        voiceRequested = false
        _voiceConnectionGeneration.value = 0L
        voiceConnectionEpoch = ""
        latestVoiceStartEventId = ""
        voiceStartPending = false
        clearVoiceCapabilitiesLocked()
        clearSpeechBindingsLocked()
        allowedAnnouncementGenerations.clear()
        roundTimeline.clear()
    }

    companion object {
        private const val PAGE_STATE_VERSION_CONFLICT = "PAGE_STATE_VERSION_CONFLICT"
        private const val TAG = "InteractionRealtime"
        private const val TIMELINE_TAG = "InteractionRealtimeTimeline"

        /**
         * These codes trigger the one-time authentication recovery in handleServerError.
         */
        private fun String.isAuthorizationError(): Boolean =
            this == "UNAUTHORIZED" || this == "FORBIDDEN"

        // 语音相关的错误码：VOICE_/native_ 前缀或音频帧、事件格式错误。
        private fun String.isVoiceError(): Boolean =
            startsWith("VOICE_") ||
                startsWith("native_") ||
                this == "INVALID_AUDIO_FRAME" ||
                this == "INVALID_EVENT"

        /**
         * Production factory: a new client on scope and, unless one is given, the LiveKit device
         * profile builder. Every other dependency uses its constructor default.
         */
        fun create(
            context: Context,
            sessionStore: SessionStore,
            scope: CoroutineScope,
            voiceDeviceProfileProvider: (() -> VoiceDeviceProfile)? = null
        ): InteractionRealtimeRuntime {
            return InteractionRealtimeRuntime(
                context = context,
                sessionStore = sessionStore,
                client = InteractionRealtimeClient(scope),
                scope = scope,
                voiceDeviceProfileProvider = voiceDeviceProfileProvider
                    ?: { buildLiveKitVoiceDeviceProfile() }
            )
        }

        /**
         * Like create, but the media owner, location refresh and base URL provider are supplied by
         * the caller.
         */
        internal fun createWithVoiceMedia(
            context: Context,
            sessionStore: SessionStore,
            scope: CoroutineScope,
            voiceDeviceProfileProvider: () -> VoiceDeviceProfile,
            voiceMedia: VoiceMediaOwner,
            refreshLocation: suspend () -> Result<Unit>,
            agentBaseUrlProvider: () -> String = { AppEnvironment.agentBaseUrl }
        ): InteractionRealtimeRuntime {
            return InteractionRealtimeRuntime(
                context = context,
                sessionStore = sessionStore,
                client = InteractionRealtimeClient(scope),
                scope = scope,
                voiceDeviceProfileProvider = voiceDeviceProfileProvider,
                agentBaseUrlProvider = agentBaseUrlProvider,
                voiceMedia = voiceMedia,
                refreshLocation = refreshLocation
            )
        }

        /**
         * A snapshot of a page report taken under the lock, so the send can happen outside it.
         */
        private data class PageReport(
            val pageBindingEpoch: String,
            val expectedPageStateVersion: Long,
            val pageInstanceId: String,
            val binding: Map<String, Any?>,
            val supportedCapabilityIds: List<String>
        )

        /**
         * The outcome of a termination or server error for the voice call: ignore it, end the call
         * and notify observers, or run one authentication recovery with the settings and
         * generation captured under the lock.
         */
        private sealed interface VoiceTermination {
            data object Ignored : VoiceTermination

            data class Notify(val error: Throwable?) : VoiceTermination

            data class RecoverAuthentication(
                val conversationId: String,
                val settings: VoiceCallSpeechSettings,
                val requestGeneration: Long
            ) : VoiceTermination
        }
    }
}
