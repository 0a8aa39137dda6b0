/*
 * Stand-in for the app's servers: the agent's streams and websockets. The AI model, speech to text and LiveKit
 * media are plain stand-ins here: replies are plain text built from what the user sent, sent in chunks and ended as
 * the app's parsers expect; speech to text hands back no text; the realtime socket completes its own handshake but
 * hands over no LiveKit room, so a voice call ends at once (server.voice.stopped).
 */
package com.belleria.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/** The text a plain model would answer about [body]: its string fields, restated. */
private fun plainAnswer(prefix: String, body: JsonObject): String {
    val said = (body.entrySet() + body.obj("payload").entrySet())
        .filter { it.value.isJsonPrimitive && it.key != "scene" && !it.key.endsWith("Id") && !it.key.endsWith("ID") }.joinToString("；") { it.value.asString.take(40) }
    return if (said.isEmpty()) "$prefix：暂时没有可说的内容。" else "$prefix：$said"
}

/** Server-sent events: the reply in "chunk" events of a few characters, then "done". */
private fun sse(text: String): Reply {
    val events = text.chunked(8).joinToString("") { "event: chunk\ndata: ${StandIn.gson.toJson(mapOf("text" to it))}\n\n" } +
        "event: done\ndata: {}\n\n"
    return Reply(200, events.toByteArray(), "text/event-stream; charset=utf-8", chunkBytes = 64)
}

private val ONESHOT_SCENES = setOf("im_chat_high_eq_reply", "im_peer_message_insight", "user_profile", "profile_understand_user",
    "activity", "activity_group", "group_chat", "watch_feed")

internal fun agentStreamRoutes(standIn: StandIn) {
    val agent = standIn.routes("agent")
    agent.post("agent/v0/oneshot/gate") {
        agentUser()
        Reply.json(mapOf("allowed" to (str("scene") in ONESHOT_SCENES && json.obj("payload").size() > 0)))
    }
    agent.post("agent/v0/oneshot/stream") {
        agentUser()
        val scene = str("scene")
        if (scene !in ONESHOT_SCENES) return@post agentError(400, "unknown scene: $scene")
        sse(plainAnswer("分身的看法", json))
    }
    agent.post("agent/v0/oneshot/chat-reply-candidates") {
        agentUser()
        if (str("conversationId").isNullOrBlank()) return@post agentError(400, "conversationId required")
        val count = (json.get("candidateCount")?.asInt ?: 3).coerceIn(2, 3)
        val ask = str("requirement")?.let { "（$it）" } ?: ""
        Reply.json(mapOf("status" to "ok", "candidates" to listOf("好的，收到$ask", "没问题，我来安排$ask", "谢谢，稍后回复你$ask").take(count)))
    }
    agent.post("agent/v0/groups/{groupId}/circle-agent/summarize") {
        agentUser()
        if (str("conversationId").isNullOrBlank()) return@post agentError(400, "conversationId required")
        Reply.json(mapOf("summary" to plainAnswer("圈子 ${path("groupId")} 的总结", json)))
    }
    // The stream's summary is built from the group's own messages: how many, and what each member said.
    agent.post("agent/v0/groups/{groupId}/circle-agent/summarize/stream") {
        agentUser()
        if (str("conversationId").isNullOrBlank()) return@post agentError(400, "conversationId required")
        val lines = imGroupChatLines(path("groupId"))
        sse(if (lines.isEmpty()) "群里还没有消息，暂无可总结的内容。" else "共 ${lines.size} 条消息：\n" + lines.joinToString("\n") { "- ${it.take(60)}" })
    }
    // Speech to text is a plain stand-in: it recognises nothing.
    agent.post("agent/v0/audio/convert/text") {
        agentUser()
        if (str("audioAddress").isNullOrBlank()) return@post agentError(400, "audioAddress required")
        Reply.json(mapOf("text" to ""))
    }
    // Voice previews: speech synthesis is a plain stand-in, so each voice and speed answers a short silent clip.
    standIn.routes("main").get("/miniprogram/assets/mp3/{file}") {
        if (!Regex("""[A-Za-z0-9_-]+_[0-9.]+x\.wav""").matches(path("file"))) return@get Reply.text("not found", status = 404)
        Reply(200, silentWav(), "audio/wav")
    }
    agent.get("agent/v0/asr") {
        agentUser()
        Reply.upgrade(AsrSocket())
    }
    agent.get("agent/v1/interaction/realtime") {
        val user = agentUser()
        Reply.upgrade(RealtimeSocket(user.userId))
    }
}

/** A 16 kHz mono 16-bit WAV of 0.2 s of silence. */
private fun silentWav(): ByteArray {
    val data = 3200 * 2
    val b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        .putInt(16000).putInt(32000).putShort(2).putShort(16).put("data".toByteArray()).putInt(data)
    return b.array()
}

/** ASR socket: takes asr_start, audio frames and asr_stop; the final result holds no text. */
private class AsrSocket : WebSocketListener() {
    override fun onMessage(webSocket: WebSocket, text: String) {
        when (runCatching { JsonParser.parseString(text).asJsonObject.string("type") }.getOrNull()) {
            "asr_start" -> Unit
            "asr_stop" -> webSocket.send("""{"type":"asr_result","payload":{"text":"","is_final":true}}""")
            else -> webSocket.send("""{"type":"error","message":"unknown message"}""")
        }
    }
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) = Unit
}

/**
 * The interaction realtime socket: client.hello gets server.hello and server.ready; client.voice.start gets
 * server.voice.stopped, since there is no LiveKit media server to hand over; client.voice.stop likewise.
 */
private class RealtimeSocket(private val userId: String) : WebSocketListener() {
    private var conversationId = ""
    private var clientInstanceId = ""
    private val epoch = "ep" + StandIn.store.nextId()
    private var sequence = 0L

    private fun send(ws: WebSocket, type: String, payload: Map<String, Any?>) {
        sequence++
        ws.send(StandIn.gson.toJson(mapOf("protocol" to "interaction.realtime", "protocolVersion" to 1, "type" to type,
            "eventId" to "evt_standin_${StandIn.store.nextId()}", "timestampMs" to System.currentTimeMillis(),
            "conversationId" to conversationId, "clientInstanceId" to clientInstanceId, "connectionEpoch" to epoch,
            "serverSequence" to sequence, "payload" to payload)))
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val event = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
        if (event == null || event.string("protocol") != "interaction.realtime") {
            webSocket.close(1002, "interaction_realtime_protocol_mismatch")
            return
        }
        when (event.string("type")) {
            "client.hello" -> {
                conversationId = event.string("conversationId").orEmpty()
                clientInstanceId = event.string("clientInstanceId").orEmpty()
                if (conversationId.isEmpty()) { webSocket.close(1008, "conversationId required"); return }
                send(webSocket, "server.hello", mapOf("sessionId" to "rs-$userId-$epoch", "interactionStreamId" to "is-$userId",
                    "connectionEpoch" to epoch, "latestSequence" to 0, "acknowledgedSequence" to 0))
                send(webSocket, "server.ready", mapOf("voiceSessionId" to ""))
            }
            "client.voice.start", "client.voice.stop" -> {
                // Each voice start is kept per user (table agent.voiceStarts: how many were refused for lack of media).
                if (event.string("type") == "client.voice.start") StandIn.store.table<Int>("agent.voiceStarts").merge(userId, 1, Int::plus)
                send(webSocket, "server.voice.stopped", mapOf("reason" to "media_unavailable"))
            }
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = Unit
}
