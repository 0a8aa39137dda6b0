/*
 * Runs one authenticated gateway WebSocket for a single user. connect() opens the socket, onOpen
 * sends a sequence probe, and only the matching probe reply starts the heartbeat and calls
 * onReady. Every outgoing request goes through write(), which puts a protobuf payload,
 * Base64-encoded, into a JSON envelope whose msgIncr links replies to requests; sends keep their
 * callback in pending until an ACK, a timeout or teardown completes it. Incoming frames are
 * accepted only from the current socket, then decoded and dispatched by reqIdentifier. The socket
 * field, guarded by the instance lock, marks the live connection; close(), fail() and onClosed
 * each clear it and drain pending.
 */
package com.belleria.feature.sidecar.transport

import com.google.protobuf.ByteString
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.Buffer
import okio.ByteString.Companion.toByteString
import openim.sdkws.Sdkws

/**
 * maxFrame limits outgoing JSON frames only. traceId tags every trace event from this instance, so
 * separate connections can be told apart in the log.
 */
internal class OpenIMGateway(
    private val scope: CoroutineScope,
    private val client: OkHttpClient,
    private val credential: OpenIMCredential,
    private val userId: String,
    private val maxFrame: Int,
    private val onReady: () -> Unit,
    private val onCustom: (OpenIMIncomingCustom) -> Unit,
    private val onUserStatus: (Map<String, Boolean>) -> Unit,
    private val onClosed: (String) -> Unit,
    private val traceId: String = UUID.randomUUID().toString(),
) {
    /**
     * Send callbacks keyed by fragment id, which is also sent as msgIncr so the WS_SEND_MSG reply
     * can find its entry. Entries leave by ACK, by ACK timeout, or are drained with an error on
     * teardown.
     */
    private val pending = ConcurrentHashMap<String, (Throwable?) -> Unit>()
    /**
     * Null means not connected. Listener callbacks compare against this by identity, so events
     * from a closed or replaced socket are dropped.
     */
    private var socket: WebSocket? = null
    /**
     * msgIncr of the outstanding readiness probe. It is cleared when the reply arrives, which also
     * makes any pending probe timeout a no-op.
     */
    private var probeId: String? = null
    private var heartbeatJob: Job? = null
    private var probeTimeoutJob: Job? = null
    private var readerMonitorJob: Job? = null
    /**
     * Set by close() so that the resulting teardown does not report onClosed to the owner.
     */
    private var closedByClient = false

    private fun trace(phase: String, fields: String = "") {
        SidecarConnectionTrace.event(phase, "connection=$traceId $fields")
    }

    /**
     * The URL is built before taking the lock, and gatewayUrl throws on a bad scheme. Calling this
     * while a socket is still set throws IllegalStateException through error().
     */
    fun connect() {
        trace("wss_connect_start")
        val url = gatewayUrl(credential.wsUrl, userId, credential.userToken, credential.platformId)
        val request = Request.Builder().url(url).build()
        synchronized(this) {
            if (socket != null) error("OpenIM WSS 已连接")
            // Reset so an unexpected close after an earlier close() is reported again.
            closedByClient = false
            socket = client.newWebSocket(request, Listener())
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (socket !== webSocket) return
            trace("wss_open", "http_status=${response.code}")
            // Samples the thread that delivered onOpen, for trace output only.
            monitorReader(Thread.currentThread())
            // Opening alone does not signal readiness; onReady waits for this probe's reply.
            sendProbe("probe")
        }

        override fun onMessage(webSocket: WebSocket, bytes: okio.ByteString) {
            if (!acceptIncomingFrame(webSocket, "binary", bytes.size)) return
            processIncomingFrame(bytes.toByteArray())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Text frames are handled like binary ones, using their UTF-8 bytes. The size in the
            // trace is therefore bytes, not characters.
            val bytes = text.toByteArray()
            if (!acceptIncomingFrame(webSocket, "text", bytes.size)) return
            processIncomingFrame(bytes)
        }

        override fun onFailure(webSocket: WebSocket, throwable: Throwable, response: Response?) {
            if (socket !== webSocket) return
            trace(
                "wss_network_failure",
                "error=${throwable.javaClass.simpleName} http_status=${response?.code}",
            )
            // fail() acts only while this socket is still set, so a failure that races close()
            // does nothing further.
            fail("OpenIM 实时连接失败")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            if (socket !== webSocket) return
            trace("wss_closing", "code=$code")
            // Replying to the server's close frame lets the socket finish closing, which then
            // delivers onClosed below.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // Traced before the identity check, so closes of stale sockets are still logged.
            trace("wss_closed", "code=$code local=$closedByClient")
            val message = reason.ifBlank { "OpenIM 实时连接已关闭" }
            synchronized(this@OpenIMGateway) {
                // If close() or fail() already cleared the socket, this returns early. Pending is
                // then not drained twice and the owner is not notified again.
                if (socket !== webSocket) return
                socket = null
                probeTimeoutJob?.cancel()
                heartbeatJob?.cancel()
                readerMonitorJob?.cancel()
                // Callbacks run while holding the gateway lock.
                pending.values.forEach { it(IllegalStateException(message)) }
                pending.clear()
            }
            if (!closedByClient) onClosed(message)
        }
    }

    /**
     * Wraps the fragment content as a single-chat custom message, with every ONLINE_ONLY_OPTIONS
     * key set to false, and sends it with the fragment id as msgIncr. The callback gets null for
     * an ACK with errCode 0. It gets an exception for a non-zero code, a failed write, a 10 s
     * timeout or teardown.
     */
    fun sendFragment(targetUserId: String, fragment: OpenIMFragment, callback: (Throwable?) -> Unit) {
        val data = Sdkws.MsgData.newBuilder()
            .setSendID(userId)
            .setRecvID(targetUserId)
            .setClientMsgID(fragment.id)
            .setSenderPlatformID(credential.platformId)
            .setSessionType(SINGLE_CHAT_TYPE)
            .setMsgFrom(USER_MSG_TYPE)
            .setContentType(CUSTOM_CONTENT_TYPE)
            .setContent(ByteString.copyFrom(fragment.content))
            .setSendTime(System.currentTimeMillis())
            .apply { ONLINE_ONLY_OPTIONS.forEach { putOptions(it, false) } }
            .build()
        // Registered before writing so that a fast ACK always finds its callback. Reusing an id
        // overwrites the earlier callback, which then is never invoked.
        pending[fragment.id] = callback
        // write() returns false with no socket, with an oversized frame (which also runs fail())
        // or when the send is refused.
        if (!write(WS_SEND_MSG, fragment.id, data.toByteArray())) {
            // fail() may already have completed and cleared the pending callback
            if (pending.remove(fragment.id) != null) {
                callback(IllegalStateException("发送 OpenIM fragment 失败"))
            }
            return
        }
        // The timer is not cancelled by the ACK. It runs the full delay, and remove returns null
        // if the entry is already gone, so nothing is invoked.
        scope.launch {
            delay(SEND_ACK_TIMEOUT_MS)
            pending.remove(fragment.id)
                ?.invoke(IllegalStateException("等待 OpenIM WSSendMsg ACK 超时"))
        }
    }

    /**
     * Sends presence subscribe and unsubscribe deltas; the own user always
     * stays subscribed.
     */
    fun updateUserStatusSubscriptions(
        subscribeUserIds: Collection<String>,
        unsubscribeUserIds: Collection<String> = emptyList(),
    ): Boolean {
        trace("presence_subscribe_send", "count=${subscribeUserIds.size}")
        // Example: with own id me, subscribe [a, me, a] becomes [a, me] and unsubscribe [me, b]
        // becomes [b].
        val data = Sdkws.SubUserOnlineStatus.newBuilder()
            .addAllSubscribeUserID((subscribeUserIds + userId).distinct())
            .addAllUnsubscribeUserID(unsubscribeUserIds.filterNot { it == userId })
            .build()
        // Returns only whether the frame was queued. The server's answer arrives later through
        // handleResponse, and a non-zero errCode there fails the connection.
        return write(
            WS_SUB_USER_ONLINE_STATUS,
            UUID.randomUUID().toString(),
            data.toByteArray(),
        )
    }

    /**
     * Unlike fail(), this runs even when no socket is set. cancel() drops the connection without a
     * close handshake. Because socket is already null, the listener ignores that socket's later
     * events and the owner's onClosed is not called.
     */
    fun close() {
        trace("wss_close_local")
        val activeSocket = synchronized(this) {
            closedByClient = true
            probeTimeoutJob?.cancel()
            heartbeatJob?.cancel()
            readerMonitorJob?.cancel()
            pending.values.forEach { it(IllegalStateException("OpenIM gateway 已关闭")) }
            pending.clear()
            val value = socket
            socket = null
            value
        }
        activeSocket?.cancel()
    }

    /**
     * Probes and heartbeats send the same max-seq request. Only kind "probe" records probeId and
     * arms the 5 s timeout, so heartbeat replies fall into the not_current_probe branch.
     */
    private fun sendProbe(kind: String) {
        val id = "${Instant.now().toEpochMilli()}-${UUID.randomUUID()}"
        if (kind == "probe") {
            trace("probe_send")
            probeId = id
            probeTimeoutJob?.cancel()
            probeTimeoutJob = scope.launch {
                delay(PROBE_TIMEOUT_MS)
                // Comparing ids stops the timer of an earlier probe from failing a newer one.
                if (probeId == id) fail("等待 OpenIM 在线探针超时")
            }
        }
        val data = Sdkws.GetMaxSeqReq.newBuilder().setUserID(userId).build().toByteArray()
        // A failed heartbeat write also tears the connection down.
        if (!write(WS_GET_NEWEST_SEQ, id, data)) fail("发送 OpenIM 在线探针失败")
    }

    /**
     * Shares the instance lock with connect, close and fail, so the socket read here cannot be
     * swapped mid-write. Every frame carries the token and a fresh operationID.
     */
    @Synchronized
    private fun write(identifier: Int, messageIncr: String, data: ByteArray): Boolean {
        val active = socket ?: return false
        val buffer = Buffer()
        JsonWriter.of(buffer).use {
            it.beginObject()
            it.name("reqIdentifier").value(identifier)
            it.name("token").value(credential.userToken)
            it.name("sendID").value(userId)
            it.name("operationID").value(UUID.randomUUID().toString())
            it.name("msgIncr").value(messageIncr)
            it.name("data").value(Base64.getEncoder().encodeToString(data))
            it.endObject()
        }
        val frameBytes = buffer.readByteArray()
        // The limit covers the whole JSON frame, where Base64 makes the payload about a third
        // larger. Going over it fails the whole connection, not just this request; the lock is
        // reentrant, so calling fail() here is allowed.
        if (frameBytes.size > maxFrame) {
            fail("OpenIM gateway frame 超出 $maxFrame 字节门禁")
            return false
        }
        // OkHttp returns false when the socket is closing or its outgoing queue is full.
        return active.send(frameBytes.toByteString())
    }

    private fun acceptIncomingFrame(
        webSocket: WebSocket,
        type: String,
        bytes: Int,
    ): Boolean {
        // Both socket identities are traced, to tell a stale socket from a replaced one.
        val accepted = socket === webSocket
        trace(
            "gateway_frame_received",
            "type=$type bytes=$bytes current_socket=$accepted " +
                "local_closed=$closedByClient socket_id=${System.identityHashCode(webSocket)} " +
                "active_socket_id=${socket?.let(System::identityHashCode)}",
        )
        if (!accepted) {
            trace("gateway_frame_ignored", "reason=non_current_socket")
        }
        return accepted
    }

    /**
     * Any exception fails the connection. That includes malformed JSON, Base64 or protobuf, the
     * inbound size check, and exceptions thrown by onReady, onCustom or onUserStatus.
     */
    private fun processIncomingFrame(payload: ByteArray) {
        val started = SidecarConnectionTrace.now()
        try {
            handleResponse(payload)
            trace(
                "gateway_frame_handled",
                "duration_ms=${SidecarConnectionTrace.now() - started}",
            )
        } catch (error: Throwable) {
            trace("gateway_frame_failed", "error=${error.javaClass.simpleName}")
            fail("OpenIM push 解析失败")
        }
    }

    /**
     * Samples the thread state and its top 14 stack frames every 500 ms, 30 times, which covers
     * about 15 s after open. The job is cancelled on teardown.
     */
    private fun monitorReader(readerThread: Thread) {
        readerMonitorJob?.cancel()
        readerMonitorJob = scope.launch {
            repeat(30) {
                delay(500)
                val stack = readerThread.stackTrace
                    .take(14)
                    .joinToString(">") { "${it.className}.${it.methodName}" }
                trace(
                    "gateway_reader_sample",
                    "thread=${readerThread.id} state=${readerThread.state} stack=$stack",
                )
            }
        }
    }

    private fun handleResponse(payload: ByteArray) {
        // Inbound frames are checked against MAX_GATEWAY_FRAME_BYTES (50 KiB), not against
        // maxFrame.
        require(payload.size <= MAX_GATEWAY_FRAME_BYTES) { "OpenIM gateway frame 超出读取门禁" }
        val response = decodeResponse(payload)
        trace(
            "gateway_response",
            "identifier=${response.identifier} " +
                "message_incr=${response.messageIncr.take(128).replace(' ', '_')} " +
                "error_code=${response.errorCode} has_data=${response.data != null}",
        )
        when (response.identifier) {
            // Only the reply to the outstanding probe counts. After readiness probeId is null, so
            // heartbeat replies are ignored and their errCode is not checked.
            WS_GET_NEWEST_SEQ -> if (response.messageIncr == probeId) {
                if (response.errorCode != 0) {
                    fail("OpenIM 在线探针失败: code=${response.errorCode}")
                    return
                }
                trace("probe_ready")
                probeId = null
                probeTimeoutJob?.cancel()
                // Heartbeats start only once the first probe has succeeded.
                scheduleHeartbeat()
                onReady()
            } else {
                trace(
                    "gateway_response_ignored",
                    "identifier=${response.identifier} reason=not_current_probe",
                )
            }
            WS_SEND_MSG -> {
                // Because the entry is removed first, an ACK that arrives after the timeout, or a
                // duplicate ACK, finds nothing and is only traced.
                val callback = pending.remove(response.messageIncr)
                if (callback == null) {
                    trace(
                        "gateway_response_ignored",
                        "identifier=${response.identifier} reason=no_pending_send",
                    )
                    return
                }
                callback(
                    if (response.errorCode == 0) {
                        null
                    } else {
                        IllegalStateException("OpenIM WSSendMsg 失败: code=${response.errorCode}")
                    },
                )
            }
            // Push data is a Base64 PushMessages protobuf. Groups from msgs are scanned first,
            // then those from notificationMsgs.
            WS_PUSH_MSG -> {
                val payload = response.data
                    ?.let { Base64.getDecoder().decode(it) }
                    ?: run {
                        trace(
                            "gateway_response_ignored",
                            "identifier=${response.identifier} reason=missing_data",
                        )
                        return
                    }
                val push = Sdkws.PushMessages.parseFrom(payload)
                trace(
                    "gateway_push",
                    "groups=${push.msgsMap.size} notifications=${push.notificationMsgsMap.size}",
                )
                // Built as a Sequence over the two value collections, so it can be iterated twice:
                // once for the empty check and once for delivery.
                val messageGroups = sequenceOf(
                    push.msgsMap.values,
                    push.notificationMsgsMap.values,
                ).flatten()
                // This only writes a trace; delivery below still runs and delivers nothing.
                if (messageGroups.all { it.msgsCount == 0 }) {
                    trace(
                        "gateway_response_ignored",
                        "identifier=${response.identifier} reason=empty_push",
                    )
                }
                // Only single-chat custom messages addressed to this user reach onCustom. Example:
                // a custom single-chat message whose recvID is another user is traced with reason
                // receiver_mismatch and skipped.
                messageGroups
                    .flatMap { it.msgsList.asSequence() }
                    .forEach { message ->
                        if (
                            message.sessionType != SINGLE_CHAT_TYPE ||
                            message.contentType != CUSTOM_CONTENT_TYPE ||
                            message.recvID != userId
                        ) {
                            // Reports the first failed check, in the same order as the condition
                            // above.
                            val reason = when {
                                message.sessionType != SINGLE_CHAT_TYPE -> "session_type"
                                message.contentType != CUSTOM_CONTENT_TYPE -> "content_type"
                                else -> "receiver_mismatch"
                            }
                            trace(
                                "gateway_message_ignored",
                                "fragment_id=${message.clientMsgID.take(128)} reason=$reason " +
                                    "session_type=${message.sessionType} " +
                                    "content_type=${message.contentType} " +
                                    "receiver_matches=${message.recvID == userId}",
                            )
                            return@forEach
                        }
                        trace(
                            "gateway_custom",
                            "fragment_id=${message.clientMsgID} bytes=${message.content.size()}",
                        )
                        // Called once per accepted message, in scan order, on the thread that
                        // delivered the frame.
                        onCustom(
                            OpenIMIncomingCustom(
                                message.clientMsgID,
                                message.sendID,
                                message.recvID,
                                message.content.toByteArray(),
                            ),
                        )
                    }
            }
            WS_SUB_USER_ONLINE_STATUS -> {
                // Unlike heartbeat replies, a non-zero errCode on a subscription reply is fatal.
                if (response.errorCode != 0) {
                    fail("OpenIM 在线状态订阅失败: code=${response.errorCode}")
                    return
                }
                val payload = response.data
                    ?.let { Base64.getDecoder().decode(it) }
                    ?: run {
                        trace(
                            "gateway_response_ignored",
                            "identifier=${response.identifier} reason=missing_data",
                        )
                        return
                    }
                val tips = Sdkws.SubUserOnlineStatusTips.parseFrom(payload)
                val subscribers = tips.subscribersList
                trace(
                    "presence_received",
                    "count=${tips.subscribersCount} " +
                        "online=${subscribers.count { it.onlinePlatformIDsList.isNotEmpty() }}",
                )
                // The own entry, which updateUserStatusSubscriptions always subscribes, is only
                // traced and never reported.
                tips.subscribersList
                    .firstOrNull { it.userID == userId }
                    ?.let { self ->
                        trace(
                            "presence_self_received",
                            "online=${self.onlinePlatformIDsList.isNotEmpty()} " +
                                "current_platform_online=" +
                                self.onlinePlatformIDsList.contains(credential.platformId) +
                                " platform_count=${self.onlinePlatformIDsCount}",
                        )
                    }
                // Each other user maps to true if any platform is online. Example: platforms [1,
                // 5] map to true and an empty list maps to false. A repeated userID keeps its last
                // entry.
                onUserStatus(
                    tips.subscribersList
                        .filterNot { it.userID == userId }
                        .associate { it.userID to it.onlinePlatformIDsList.isNotEmpty() },
                )
            }
            WS_KICK_ONLINE -> {
                trace("wss_kicked")
                // A kick tears the connection down like any other failure, so the owner gets
                // onClosed unless it had called close() first.
                fail("OpenIM transport identity 被踢下线")
            }
            else -> trace(
                "gateway_response_ignored",
                "identifier=${response.identifier} reason=unknown_identifier",
            )
        }
    }

    /**
     * The socket is checked before and after each 20 s wait. Teardown also cancels the job, which
     * interrupts the delay right away.
     */
    private fun scheduleHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = scope.launch {
            while (socket != null) {
                delay(HEARTBEAT_INTERVAL_MS)
                if (socket == null) break
                sendProbe("heartbeat")
            }
        }
    }

    /**
     * The first caller takes the socket under the lock, and later calls return early, so pending
     * is drained once per socket. cancel() skips the close handshake; with socket already null,
     * the listener ignores the events that follow.
     */
    private fun fail(message: String) {
        // Spaces become underscores so the reason stays one trace token, and it is cut to 160
        // characters.
        trace("wss_fail", "reason=${message.replace(' ', '_').take(160)}")
        val activeSocket = synchronized(this) {
            val value = socket ?: return
            socket = null
            probeTimeoutJob?.cancel()
            heartbeatJob?.cancel()
            readerMonitorJob?.cancel()
            pending.values.forEach { it(IllegalStateException(message)) }
            pending.clear()
            value
        }
        activeSocket.cancel()
        // The owner is notified after the lock is released.
        if (!closedByClient) onClosed(message)
    }

    /**
     * Reads the JSON object as a stream, keeps four fields and skips the rest. Missing fields
     * default to identifier 0, empty msgIncr, errCode 0 and null data, so a frame without errCode
     * counts as success and one without reqIdentifier lands in unknown_identifier. A field of the
     * wrong type throws, which fails the connection.
     */
    private fun decodeResponse(payload: ByteArray): RawResponse {
        var identifier = 0
        var messageIncr = ""
        var errorCode = 0
        var dataText: String? = null
        JsonReader.of(Buffer().write(payload)).use {
            it.beginObject()
            while (it.hasNext()) {
                when (it.nextName()) {
                    "reqIdentifier" -> identifier = it.nextInt()
                    "msgIncr" -> messageIncr = it.nextString()
                    "errCode" -> errorCode = it.nextInt()
                    "data" -> dataText = if (it.peek() == JsonReader.Token.NULL) {
                        it.nextNull<Unit>()
                        null
                    } else {
                        it.nextString()
                    }
                    else -> it.skipValue()
                }
            }
            it.endObject()
        }
        return RawResponse(identifier, messageIncr, errorCode, dataText)
    }

    private data class RawResponse(
        val identifier: Int,
        val messageIncr: String,
        val errorCode: Int,
        val data: String?,
    )

    companion object {
        /**
         * Rewrites ws and wss to http and https so HttpUrl can parse the URL, sets the query
         * parameters, then restores the original scheme. setQueryParameter replaces any parameter
         * of the same name already in rawUrl. Example: a wss URL that already has a token
         * parameter keeps its scheme, and that token is replaced by the given one.
         */
        internal fun gatewayUrl(
            rawUrl: String,
            userId: String,
            token: String,
            platformId: Int,
        ): String {
            val protocol = when {
                rawUrl.startsWith("wss://") -> "wss"
                rawUrl.startsWith("ws://") -> "ws"
                else -> throw IllegalArgumentException("OpenIM WS URL scheme 无效")
            }
            val httpUrl = rawUrl
                .replaceFirst("wss://", "https://")
                .replaceFirst("ws://", "http://")
                .toHttpUrl()
                .newBuilder()
                .setQueryParameter("sendID", userId)
                .setQueryParameter("token", token)
                .setQueryParameter("platformID", platformId.toString())
                .setQueryParameter("sdkType", "js")
                .setQueryParameter("operationID", UUID.randomUUID().toString())
                .setQueryParameter("isBackground", "false")
                .build()
            return httpUrl.toString().let {
                // Only the first match is replaced, and HttpUrl writes the scheme at the start of
                // the string.
                if (protocol == "wss") it.replaceFirst("https://", "wss://")
                else it.replaceFirst("http://", "ws://")
            }
        }

        /**
         * reqIdentifier values used for outgoing envelopes and for dispatch in handleResponse.
         */
        private const val WS_GET_NEWEST_SEQ = 1001
        private const val WS_SEND_MSG = 1003
        private const val WS_PUSH_MSG = 2001
        private const val WS_KICK_ONLINE = 2002
        private const val WS_SUB_USER_ONLINE_STATUS = 2005
        private const val USER_MSG_TYPE = 100
        private const val CUSTOM_CONTENT_TYPE = 110
        private const val SINGLE_CHAT_TYPE = 1
        private const val HEARTBEAT_INTERVAL_MS = 20_000L
        private const val SEND_ACK_TIMEOUT_MS = 10_000L
        private const val PROBE_TIMEOUT_MS = 5_000L
        /**
         * Inbound limit only; outgoing frames are checked against the constructor's maxFrame.
         */
        private const val MAX_GATEWAY_FRAME_BYTES = 50 * 1024
        /**
         * Each key is put as false into the options of every outgoing fragment.
         */
        internal val ONLINE_ONLY_OPTIONS = listOf(
            "history",
            "persistent",
            "offlinePush",
            "unreadCount",
            "conversationUpdate",
            "senderConversationUpdate",
            "senderSync",
        )
    }
}
