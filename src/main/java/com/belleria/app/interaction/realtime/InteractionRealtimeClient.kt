/*
 * Keeps at most one websocket session for an interaction conversation and turns its socket
 * callbacks into a connection-state flow and an event stream. connect opens a socket whose
 * listener pushes signals into a per-session channel. A launched processor drains that channel: it
 * sends client.hello when the socket opens, binds to the server's ids on server.hello, and
 * completes the handshake on server.ready, which connect awaits. Lifecycle changes go through one
 * mutex, and a replaced session is ignored when its processor ends. Cursor events store a stream
 * id and resume token per client and conversation, so a later hello can ask to resume.
 */
package com.belleria.app.interaction.realtime

import android.util.Log
import com.belleria.feature.aiChat.logVoiceStartup
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import okhttp3.Request

internal class InteractionRealtimeClient(
    private val socketFactory: InteractionRealtimeSocketFactory,
    private val scope: CoroutineScope,
    private val codec: InteractionRealtimeProtocolCodec = InteractionRealtimeProtocolCodec(),
) {
    /**
     * Guards session, nextConnectionId and the state changes made by connect, disconnect, send,
     * finish and closeLocked; sendNow and the processor's frame handling read the session and
     * write its binding without taking it.
     */
    private val lifecycle = Mutex()
    private val _state = MutableStateFlow<InteractionRealtimeConnectionState>(InteractionRealtimeConnectionState.Disconnected)
    val state: StateFlow<InteractionRealtimeConnectionState> = _state.asStateFlow()
    /**
     * Buffered, so handleText suspends on send once the buffer is full, which also stops the
     * processor from draining inbound socket signals.
     */
    private val eventChannel = Channel<InteractionRealtimeEvent>(Channel.BUFFERED)
    val events: Flow<InteractionRealtimeEvent> = eventChannel.receiveAsFlow()
    /**
     * Incremented before each new Session, so the first id is 1; it is carried in Terminated
     * events so consumers can tell which connection ended.
     */
    private var nextConnectionId = 0L
    private var session: Session? = null
    /**
     * Keyed by resumeAuthorityKey and kept across sessions; entries are only added or replaced in
     * this class.
     */
    private val resumeAuthorities = mutableMapOf<String, ResumeAuthority>()

    /**
     * Pings every 30 seconds; a read timeout of 0 turns off OkHttp's read timeout, so a quiet
     * long-lived socket is not closed for silence.
     */
    constructor(scope: CoroutineScope, codec: InteractionRealtimeProtocolCodec = InteractionRealtimeProtocolCodec()) : this(
        OkHttpInteractionRealtimeSocketFactory(
            OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build(),
        ),
        scope,
        codec,
    )

    suspend fun connect(request: InteractionRealtimeConnectRequest) {
        require(request.endpoint.isNotBlank() && request.sessionToken.isNotBlank())
        require(request.clientInstanceId.isNotBlank() && request.conversationId.isNotBlank())
        val activeSession = lifecycle.withLock {
            val current = session
            // A second connect for the same conversation while the handshake is pending joins it
            // and awaits the same handshake instead of opening another socket.
            if (
                current != null &&
                current.request.conversationId == request.conversationId &&
                _state.value is InteractionRealtimeConnectionState.Connecting
            ) return@withLock current
            // Already Ready for this conversation: withLock is inline, so this return leaves
            // connect itself without awaiting anything.
            if (
                current?.request?.conversationId == request.conversationId &&
                _state.value is InteractionRealtimeConnectionState.Ready
            ) return
            // Any other case (different conversation, or state Disconnected or Failed) tears down
            // the old session first, which emits a Terminated event marked as replaced.
            closeLocked("reconnect")
            val signals = Channel<SocketSignal>(Channel.BUFFERED)
            nextConnectionId += 1L
            Session(nextConnectionId, request, signals).also { pending ->
                val httpRequest = Request.Builder()
                    .url(realtimeEndpoint(request.endpoint))
                    .header("Authorization", "Bearer ${request.sessionToken}")
                    .header("Accept-Encoding", "identity")
                    .header("X-Nexus-Interaction-Version", "1")
                    .build()
                // Only the presence of the bearer is logged, not the token.
                Log.i(TAG, "Opening websocket conversationId=${request.conversationId} endpoint=${request.endpoint} bearerPresent=true")
                _state.value = InteractionRealtimeConnectionState.Connecting
                // The socket is opened before the processor starts; signals arriving that early
                // wait in the buffered channel.
                pending.socket = socketFactory.open(httpRequest, pending.listener())
                pending.processor = scope.launch { process(pending) }
                session = pending
            }
        }
        // Awaited outside the lock so finish can take it and fail the handshake; connect then
        // throws the socket failure or an IOException if the socket closes before server.ready.
        activeSession.handshake.await()
    }

    suspend fun disconnect() {
        // Ends the current session as a replacement with reason client_disconnect; with no session
        // it just sets Disconnected.
        lifecycle.withLock { closeLocked("client_disconnect") }
    }

    /**
     * Needs only a binding, so it works after server.hello even before server.ready; returns the
     * encoded frame and throws IllegalStateException if there is no session, no binding, or the
     * socket refuses the frame.
     */
    suspend fun send(
        type: String,
        payload: Map<String, Any?>,
        turnId: String? = null,
        responsePlanId: String? = null,
        outputGeneration: Long? = null,
    ): String = lifecycle.withLock {
        val activeSession = session ?: error("Interaction Realtime is not connected")
        val binding = activeSession.binding ?: error("Interaction Realtime handshake is incomplete")
        val encoded = codec.encodeClientEvent(
            type = type,
            conversationId = binding.conversationId,
            clientInstanceId = binding.clientInstanceId,
            connectionEpoch = binding.connectionEpoch,
            payload = payload,
            turnId = turnId,
            responsePlanId = responsePlanId,
            outputGeneration = outputGeneration,
        )
        check(activeSession.socket?.send(encoded) == true) { "Interaction Realtime rejected JSON frame" }
        encoded
    }

    /**
     * Non-suspending and lock-free; needs state Ready, and any exception from encoding or sending
     * yields false instead of throwing.
     */
    fun sendNow(
        type: String,
        payload: Map<String, Any?>,
        responsePlanId: String? = null,
        outputGeneration: Long? = null,
    ): Boolean {
        val activeSession = session ?: return false
        val binding = activeSession.binding ?: return false
        if (_state.value !is InteractionRealtimeConnectionState.Ready) return false
        return runCatching {
            val encoded = codec.encodeClientEvent(
                type = type,
                conversationId = binding.conversationId,
                clientInstanceId = binding.clientInstanceId,
                connectionEpoch = binding.connectionEpoch,
                payload = payload,
                responsePlanId = responsePlanId,
                outputGeneration = outputGeneration,
            )
            activeSession.socket?.send(encoded) == true
        }.getOrDefault(false)
    }

    private suspend fun process(current: Session) {
        for (signal in current.inbound) {
            try {
                when (signal) {
                    SocketSignal.Open -> sendHello(current)
                    is SocketSignal.Text -> handleText(current, signal.value)
                    is SocketSignal.Closed -> {
                        finish(current, failure = null, closeCode = signal.code, closeReason = signal.reason)
                        return
                    }
                    is SocketSignal.Failed -> {
                        finish(current, failure = signal.error, closeCode = null, closeReason = "")
                        return
                    }
                }
            } catch (error: Throwable) {
                // Any failure while handling a signal ends the connection as a protocol mismatch.
                Log.w(TAG, "Interaction Realtime rejected an incompatible frame", error)
                // The socket is closed with the WebSocket protocol-error code before finish
                // records the Failed state.
                current.socket?.close(INCOMPATIBLE_PROTOCOL_CLOSE_CODE, "interaction_realtime_protocol_mismatch")
                finish(current, failure = error, closeCode = INCOMPATIBLE_PROTOCOL_CLOSE_CODE, closeReason = error.message.orEmpty())
                return
            }
        }
        // The loop ends only when inbound is closed, either by the listener after a failed offer
        // or by closeLocked; in the latter case the session was already replaced, so finish
        // returns without effect.
        finish(current, failure = IOException("Interaction Realtime inbound signals overflowed"), closeCode = null, closeReason = "")
    }

    private fun sendHello(current: Session) {
        val requestConfig = current.request
        val resumeAuthority = resumeAuthorities[resumeAuthorityKey(requestConfig)]
        // The connection epoch is empty because the server has not assigned one yet; filterValues
        // drops the null resume fields, so a first connection sends no interactionStreamId or
        // resumeToken.
        val hello = codec.encodeClientEvent(
            type = "client.hello",
            conversationId = requestConfig.conversationId,
            clientInstanceId = requestConfig.clientInstanceId,
            connectionEpoch = "",
            payload = mapOf(
                "platform" to "android",
                "appVersion" to requestConfig.appVersion,
                "buildNumber" to requestConfig.buildNumber,
                "clientInstanceId" to requestConfig.clientInstanceId,
                "conversationId" to requestConfig.conversationId,
                "supportedFeatures" to listOf(
                    "environment-location", "voice", "durable-output",
                    "speech-ack", "page-state", "client-action",
                ),
                "interactionStreamId" to resumeAuthority?.interactionStreamId,
                "resumeToken" to resumeAuthority?.resumeToken,
            ).filterValues { it != null },
        )
        // A throw here is caught in process and closes the connection as a protocol mismatch.
        check(current.socket?.send(hello) == true) { "Interaction Realtime hello was rejected" }
    }

    private suspend fun handleText(current: Session, text: String) {
        val envelope = codec.decodeServerEvent(text)
        if (envelope.type == "server.hello") {
            val binding = InteractionRealtimeBinding(
                sessionId = envelope.payload.string("sessionId"),
                interactionStreamId = envelope.payload.string("interactionStreamId"),
                conversationId = current.request.conversationId,
                clientInstanceId = current.request.clientInstanceId,
                connectionEpoch = envelope.payload.string("connectionEpoch"),
                resumeToken = envelope.payload["resumeToken"] as? String,
                latestSequence = envelope.payload.long("latestSequence"),
                acknowledgedSequence = envelope.payload.long("acknowledgedSequence"),
            )
            // Missing fields decode to empty strings, so a hello lacking any of these three ids is
            // rejected.
            if (
                binding.sessionId.isBlank() ||
                binding.interactionStreamId.isBlank() ||
                binding.connectionEpoch.isBlank()
            ) error("Interaction Realtime server binding is incomplete")
            current.binding = binding
            Log.i(TAG, "server.hello conversationId=${binding.conversationId} sessionId=${binding.sessionId} streamId=${binding.interactionStreamId} latestSequence=${binding.latestSequence}")
        } else {
            // Every later event must echo the conversation, client instance and epoch it was bound
            // with.
            val binding = current.binding ?: error("Interaction Realtime event arrived before server.hello")
            check(
                envelope.conversationId == binding.conversationId &&
                    envelope.clientInstanceId == binding.clientInstanceId &&
                    envelope.connectionEpoch == binding.connectionEpoch,
            ) { "Interaction Realtime event changed the immutable binding" }
        }
        // The cursor must name the bound stream and carry a non-blank token; acknowledgedSequence
        // falls back to 0 when it is absent.
        if (envelope.type == "server.stream.cursor") {
            val binding = current.binding ?: error("Interaction Realtime cursor arrived before hello")
            val streamId = envelope.payload.string("interactionStreamId")
            val token = envelope.payload.string("resumeToken")
            check(streamId == binding.interactionStreamId && token.isNotBlank()) { "Interaction Realtime cursor authority is incomplete" }
            current.binding = binding.copy(
                resumeToken = token,
                acknowledgedSequence = envelope.payload.long("acknowledgedSequence"),
            )
            // Stored so the next sendHello for the same client and conversation offers these
            // values, even after this session ends.
            resumeAuthorities[resumeAuthorityKey(current.request)] = ResumeAuthority(streamId, token)
        }
        if (envelope.type == "server.ready") {
            val binding = current.binding ?: error("Interaction Realtime ready arrived before hello")
            _state.value = InteractionRealtimeConnectionState.Ready(binding)
            current.handshake.complete(Unit)
            Log.i(TAG, "server.ready conversationId=${current.request.conversationId}")
        }
        // voiceSessionId is logged as an empty string when the payload has none, as for
        // server.ready.
        if (
            envelope.type == "server.voice.ready" ||
            envelope.type == "server.voice.media.ready" ||
            envelope.type == "server.ready"
        ) {
            logVoiceStartup(
                "control_event_decoded",
                "eventType=${envelope.type} " +
                    "connectionEpoch=${envelope.connectionEpoch} " +
                    "voiceSessionId=${envelope.payload.string("voiceSessionId")}",
            )
        }
        // Every decoded envelope, including hello, cursor and ready, is forwarded to consumers.
        eventChannel.send(InteractionRealtimeEvent.Json(envelope))
    }

    private suspend fun finish(
        current: Session,
        failure: Throwable?,
        closeCode: Int?,
        closeReason: String,
    ) {
        val terminated = lifecycle.withLock {
            // A stale session (replaced or already finished) changes no state and emits no event.
            if (session !== current) return
            session = null
            // Has no effect if server.ready already completed the handshake; only a connect still
            // waiting sees this error.
            current.handshake.completeExceptionally(failure ?: IOException("Interaction Realtime closed before ready: code=$closeCode reason=$closeReason"))
            _state.value = failure?.let(InteractionRealtimeConnectionState::Failed)
                ?: InteractionRealtimeConnectionState.Disconnected
            // The false flag marks an end not caused by replacement, unlike closeLocked.
            InteractionRealtimeEvent.Terminated(current.connectionId, current.binding?.connectionEpoch, failure, false)
        }
        // Sent after the lock is released, so a slow consumer does not block connect or
        // disconnect.
        eventChannel.send(terminated)
        if (failure != null) {
            Log.w(TAG, "Interaction Realtime failed", failure)
        } else {
            Log.i(TAG, "Interaction Realtime closed code=$closeCode reason=$closeReason")
        }
    }

    /**
     * Caller must hold lifecycle; the function does not suspend, so the Terminated event goes out
     * with trySend.
     */
    private fun closeLocked(reason: String) {
        val current = session ?: run {
            _state.value = InteractionRealtimeConnectionState.Disconnected
            return
        }
        session = null
        current.handshake.completeExceptionally(IOException("Interaction Realtime connection replaced: $reason"))
        // Code 1000 is the WebSocket normal-closure code.
        current.socket?.close(1000, reason)
        // Closing inbound ends the processor's loop, and cancelling stops it even while it is
        // suspended in eventChannel.send.
        current.inbound.close()
        current.processor?.cancel()
        _state.value = InteractionRealtimeConnectionState.Disconnected
        eventChannel.trySend(InteractionRealtimeEvent.Terminated(current.connectionId, current.binding?.connectionEpoch, null, true))
    }

    /**
     * One connection attempt: its id, request, the inbound signal channel, and the socket and
     * processor job set by connect.
     */
    private class Session(
        val connectionId: Long,
        val request: InteractionRealtimeConnectRequest,
        val inbound: Channel<SocketSignal>,
    ) {
        var socket: InteractionRealtimeSocket? = null
        var processor: Job? = null
        var binding: InteractionRealtimeBinding? = null
        val handshake = CompletableDeferred<Unit>()

        /**
         * Each callback only queues a signal; all handling happens on the processor coroutine in
         * arrival order.
         */
        fun listener(): InteractionRealtimeSocketListener = object : InteractionRealtimeSocketListener {
            override fun onOpen() {
                offer(SocketSignal.Open)
            }

            override fun onText(text: String) {
                offer(SocketSignal.Text(text))
            }

            override fun onClosed(code: Int, reason: String) {
                offer(SocketSignal.Closed(code, reason))
            }

            override fun onFailure(error: Throwable) {
                offer(SocketSignal.Failed(error))
            }

            // trySend fails when the channel is full (Channel.BUFFERED, 64 by default) or closed;
            // the socket is then cancelled and inbound closed, so process ends with the overflow
            // IOException.
            private fun offer(signal: SocketSignal) {
                if (inbound.trySend(signal).isFailure) {
                    socket?.cancel()
                    inbound.close()
                }
            }
        }
    }

    /**
     * Stream id and resume token from the last accepted cursor, offered in the next hello.
     */
    private data class ResumeAuthority(
        val interactionStreamId: String,
        val resumeToken: String,
    )

    /**
     * Socket callbacks turned into values so they can pass through the inbound channel.
     */
    private sealed interface SocketSignal {
        data object Open : SocketSignal
        data class Text(val value: String) : SocketSignal
        data class Closed(val code: Int, val reason: String) : SocketSignal
        data class Failed(val error: Throwable) : SocketSignal
    }

    private companion object {
        const val TAG = "InteractionRealtime"
        const val INCOMPATIBLE_PROTOCOL_CLOSE_CODE = 1002
        const val MEDIA_BACKPRESSURE_CLOSE_CODE = 1011
    }
}

/**
 * For clientInstanceId "a" and conversationId "b" the key is "a:b".
 */
private fun resumeAuthorityKey(request: InteractionRealtimeConnectRequest): String {
    return "${request.clientInstanceId}:${request.conversationId}"
}

/**
 * Surrounding whitespace is removed and only ws or wss schemes pass; an https value throws
 * IllegalArgumentException.
 */
private fun realtimeEndpoint(raw: String): String {
    val normalized = raw.trim()
    require(normalized.startsWith("wss://") || normalized.startsWith("ws://")) {
        "Interaction Realtime endpoint must use ws or wss"
    }
    return normalized
}

/**
 * A missing or non-string value becomes an empty string.
 */
private fun Map<String, Any?>.string(key: String): String =
    this[key] as? String ?: ""

/**
 * Accepts any Number, so 12.9 becomes 12; a missing or non-numeric value becomes 0.
 */
private fun Map<String, Any?>.long(key: String): Long =
    (this[key] as? Number)?.toLong() ?: 0L
