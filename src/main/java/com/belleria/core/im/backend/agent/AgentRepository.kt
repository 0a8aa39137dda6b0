package com.belleria.core.im.backend.agent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object AgentRepository {

    suspend fun createSession(
        routeKey: String?,
        forceNew: Boolean,
        baseUrl: String,
        latitude: Double? = null,
        longitude: Double? = null
    ): Result<CreateSessionResponse> = withContext(Dispatchers.IO) {
        // Any exception, including network errors, becomes a failed Result.
        runCatching {
            if (!routeKey.isNullOrBlank()) {
                android.util.Log.i("AgentRepository", "createSession: routeKey=$routeKey forceNew=$forceNew")
            }
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val bodyObj = JSONObject()
            if (latitude != null) bodyObj.put("latitude", latitude)
            if (longitude != null) bodyObj.put("longitude", longitude)
            // forceNew is omitted unless true, and coordinates are sent only when given.
            if (forceNew) bodyObj.put("forceNew", true)
            val body = bodyObj.toString().toRequestBody(mediaType)

            val request = Request.Builder()
                .url(buildRouteKeyUrl(baseUrl, "/agent/v0/sessions", routeKey))
                .post(body)
                .build()

            val response = createHttpClient().newCall(request).execute()
            if (!response.isSuccessful) {
                val err = response.body?.string() ?: "HTTP ${response.code}"
                throw RuntimeException("CreateSession failed: $err")
            }

            val json = JSONObject(response.body?.string() ?: throw RuntimeException("CreateSession: empty response"))
            // optString yields "" for absent fields, so callers see empty IDs rather than null;
            // protocolVersion defaults to 1 and resumeWindowMs to 0.
            CreateSessionResponse(
                sessionId       = json.optString("sessionID"),
                wsPath          = json.optString("wsPath"),
                expiresAt       = json.optLong("expiresAt"),
                callId          = json.optString("callID"),
                resumeToken     = json.optString("resumeToken"),
                protocolVersion = json.optInt("protocolVersion", 1),
                resumeWindowMs  = json.optLong("resumeWindowMs", 0L)
            )
        }
    }

    /**
     * Gate：向服务端询问是否允许执行某个场景，返回 allowed 字段（缺省为 false）。
     */
    suspend fun gateOneshotScene(
        baseUrl: String,
        scene: String,
        payloadJson: String? = null
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        runCatching {
            val normalizedBaseUrl = baseUrl.trim().removeSuffix("/")
            val url = "$normalizedBaseUrl/agent/v0/oneshot/gate"
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val bodyObj = JSONObject()
            bodyObj.put("scene", scene)
            val p = payloadJson?.trim().orEmpty()
            // A null or blank payload is sent as {}; a non-JSON payload throws here and returns as
            // a failed Result.
            bodyObj.put("payload", if (p.isEmpty()) JSONObject() else JSONObject(p))
            val body = bodyObj.toString().toRequestBody(mediaType)
            val request = Request.Builder().url(url).post(body).build()
            val response = createHttpClient().newCall(request).execute()
            // The body is read before the status check so a failure message can include it; it can
            // only be read once.
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw RuntimeException("oneshot gate failed: HTTP ${response.code} $raw")
            }
            val json = JSONObject(raw)
            json.optBoolean("allowed", false)
        }
    }

    suspend fun generateChatReplyCandidates(
        conversationId: String,
        chatType: String,
        targetId: String?,
        baseUrl: String,
        candidateCount: Int,
        requirement: String,
    ): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            val normalizedConversationId = normalizeChatReplyConversationId(
                conversationId = conversationId,
                chatType = chatType,
                targetId = targetId
            )
            // Fails before any request when no conversation ID can be formed.
            if (normalizedConversationId.isEmpty()) {
                throw IllegalArgumentException("当前会话还没准备好")
            }
            val normalizedBaseUrl = baseUrl.trim().removeSuffix("/")
            val url = "$normalizedBaseUrl/agent/v0/oneshot/chat-reply-candidates"
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val bodyObj = JSONObject()
            bodyObj.put("conversationId", normalizedConversationId)
            bodyObj.put("chatType", chatType.trim())
            // Candidate count is clamped to 2..3 before sending, so 5 becomes 3 and 0 becomes 2.
            bodyObj.put("candidateCount", candidateCount.coerceIn(2, 3))
            targetId?.trim()?.takeIf { it.isNotEmpty() }?.let { bodyObj.put("targetId", it) }
            requirement.trim().takeIf { it.isNotEmpty() }?.let { bodyObj.put("requirement", it) }

            val request = Request.Builder()
                .url(url)
                .post(bodyObj.toString().toRequestBody(mediaType))
                .build()
            val response = createHttpClient().newCall(request).execute()
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // The log keeps 200 characters of the body; the caller gets only a generic
                // message.
                android.util.Log.w("AgentRepository", "generateChatReplyCandidates failed: HTTP ${response.code} ${raw.take(200)}")
                throw RuntimeException("刚才没想好，稍后再试试")
            }

            val json = JSONObject(raw)
            // Cooldown comes back on a successful HTTP response and is turned into a failure here;
            // a missing remaining time counts as 1 second.
            if (json.optString("status") == "cooldown") {
                throw RuntimeException(
                    agentCooldownMessage(json.optInt("cooldownRemainingSeconds", 1)),
                )
            }
            val array = json.optJSONArray("candidates") ?: JSONArray()
            // Entries are trimmed and blanks dropped before distinct(), so " hi" and "hi" count
            // once; at most three survive.
            val candidates = buildList {
                for (i in 0 until array.length()) {
                    val text = array.optString(i).trim()
                    if (text.isNotEmpty()) add(text)
                }
            }.distinct().take(3)

            if (candidates.isEmpty()) {
                throw RuntimeException("刚才没想好，稍后再试试")
            }
            candidates
        }
    }
}
