package com.belleria.app.ui.signalpublish

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Runtime SSE client for the generate-scenario flow.
 *
 * Wraps the two endpoints used by scenario generation:
 *
 *  - POST /agent/v0/sessions            – create an LLM session
 *  - POST /agent/v0/runtime/sse         – stream LLM chunks / done / error
 */
class SignalAgentRuntimeClient(
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build(),
) {
    /**
     * Maps raw backend text from error responses to short, stable copy for the UI.
     * Code 1101 (token expired) maps to an empty message.
     */
    private fun userFacingAgentMessage(raw: String, httpCode: Int): String {
        val t = raw.trim()
        val fallbackByHttp = "分身服务暂时不可用"
        if (t.isEmpty()) {
            return if (httpCode > 0) "$httpCode" else ""
        }
        return try {
            val root = JSONObject(t)
            val code = root.optInt("code", 0)
            val msg = root.optString("msg").trim().ifEmpty { root.optString("message").trim() }
            when {
                code == 1101 -> ""
                msg.contains("token expired", ignoreCase = true) -> ""
                msg.isNotEmpty() -> msg
                code != 0 -> "$code"
                else -> t.takeIf { it.length <= 160 } ?: fallbackByHttp
            }
        } catch (_: Exception) {
            t.takeIf { it.length <= 160 } ?: fallbackByHttp
        }
    }

    /**
     * Run a generate-scenario prompt through the Agent runtime SSE stream.
     *
     * 1. Creates a new session with the given [source].
     * 2. Posts the [input] prompt to `/agent/v0/runtime/sse` and streams LLM chunks.
     * 3. Returns the final "done" text, concatenation of chunks as a fallback,
     *    or a failure on error.
     *
     * @param baseUrl Backend root URL.
     * @param accessToken Access token.
     * @param source The session source identifier.
     * @param input The prompt.
     * @param onChunk Receives each streaming text chunk.
     * @return The final agent text response.
     */
    suspend fun runGenScenario(
        baseUrl: String,
        accessToken: String,
        source: String,
        input: String,
        onChunk: (String) -> Unit,
    ): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val sessionID = createSession(
                baseUrl = baseUrl,
                accessToken = accessToken,
                source = source,
            )
            runSse(
                baseUrl = baseUrl,
                accessToken = accessToken,
                sessionID = sessionID,
                input = input,
                onChunk = onChunk,
            )
        }
    }

    // ── Session ────────────────────────────────────────────────────────

    private fun createSession(baseUrl: String, accessToken: String, source: String): String {
        val body = JSONObject().put("source", source).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = authedBuilder("${baseUrl.trimEnd('/')}/agent/v0/sessions", accessToken)
            .post(body)
            .build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                val raw = response.body?.string().orEmpty()
                throw IllegalStateException(userFacingAgentMessage(raw, response.code))
            }
            val raw = response.body?.string().orEmpty()
            val sessionID = JSONObject(raw).optString("sessionID").trim()
            if (sessionID.isBlank()) {
                // session creation failed (e.g. token expired) — show user-facing message
                throw IllegalStateException(userFacingAgentMessage(raw, response.code))
            }
            return sessionID
        }
    }

    // ── Runtime SSE ────────────────────────────────────────────────────

    private fun runSse(
        baseUrl: String,
        accessToken: String,
        sessionID: String,
        input: String,
        onChunk: (String) -> Unit,
    ): String {
        val body = JSONObject()
            .put("sessionID", sessionID)
            .put("input", input)
            .toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = authedBuilder("${baseUrl.trimEnd('/')}/agent/v0/runtime/sse", accessToken)
            .addHeader("Accept", "text/event-stream")
            .post(body)
            .build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                val raw = response.body?.string().orEmpty()
                throw IllegalStateException(userFacingAgentMessage(raw, response.code))
            }
            val source = response.body?.source()
                ?: throw IllegalStateException("runtime sse failed: empty body")
            var currentEvent = ""
            var finalText: String? = null
            val deltaText = StringBuilder()
            while (true) {
                val lineRaw = source.readUtf8Line() ?: break
                val line = lineRaw
                if (line.startsWith("event:")) {
                    currentEvent = line.substringAfter(':').trim()
                    continue
                }
                if (!line.startsWith("data:")) continue
                val dataRaw = line.substringAfter(':').trim()
                if (dataRaw.isBlank()) continue
                val obj = JSONObject(dataRaw)
                when (currentEvent) {
                    "error" -> {
                        val err = obj.optString("error").orEmpty().ifBlank { "runtime sse stream error" }
                        throw IllegalStateException(userFacingAgentMessage(err, 0))
                    }
                    "chunk" -> {
                        val text = obj.optString("text").orEmpty()
                        if (text.isNotEmpty()) {
                            deltaText.append(text)
                            onChunk(text)
                        }
                    }
                    "done" -> {
                        val text = obj.optString("text").orEmpty()
                        finalText = text.takeIf { it.isNotBlank() }
                    }
                }
            }
            return finalText ?: deltaText.toString()
        }
    }

    // ── Thin request helpers ───────────────────────────────────────────

    /** Attaches the access token header variants when a token is present. */
    private fun authedBuilder(url: String, accessToken: String?): Request.Builder {
        val token = accessToken?.trim().orEmpty()
        return Request.Builder()
            .url(url)
            .apply {
                if (token.isNotEmpty()) {
                    addHeader("accessToken", token)
                    addHeader("accesstoken", token)
                    addHeader("Authorization", "Bearer $token")
                }
            }
    }
}
