/*
 * Posts a scene name and a JSON payload to the oneshot stream endpoint and reads the reply as
 * server-sent events, passing each chunk's text to onChunk. Incoming lines build up an event name
 * and a list of data lines. A blank line, a new "event:" line or the end of the stream dispatches
 * what has been collected. A "done" event stops reading and an "error" event throws. Failures,
 * including non-2xx replies and bad JSON, come back as a failed Result through runCatching.
 */
package com.belleria.core.im.backend.agent

import kotlin.coroutines.coroutineContext
import kotlin.io.use

import kotlinx.coroutines.ensureActive

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

internal suspend fun AgentRepository.streamOneshotSceneRequest(
    baseUrl: String,
    scene: String,
    payloadJson: String?,
    onChunk: (String) -> Unit,
): Result<Unit> =
    runCatching {
        val url = "${baseUrl.trim().removeSuffix("/")}/agent/v0/oneshot/stream"
        val body =
            JSONObject()
                .put("scene", scene)
                .put(
                    "payload",
                    payloadJson?.trim().orEmpty().let { raw ->
                        if (raw.isEmpty()) JSONObject() else JSONObject(raw)
                    },
                ).toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType())
        val request =
            Request
                .Builder()
                .url(url)
                .post(body)
                .build()
        val client = createSseHttpClient()
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            // The error body text becomes the message, with the status code used only when there
            // is no body.
            val errMsg = response.body?.string() ?: "HTTP ${response.code}"
            throw RuntimeException("oneshot stream failed: $errMsg")
        }
        val responseBody = response.body ?: throw RuntimeException("oneshot stream: empty body")
        // use closes the reader, and with it the response stream, whether the loop ends normally
        // or by a throw.
        responseBody.byteStream().bufferedReader().use { reader ->
            // Server-sent events: "event:" names the event, "data:" lines accumulate its payload.
            var eventName = ""
            val dataBuf = mutableListOf<String>()
            var finished = false
            // Joins the data lines with "\n", clears the name and buffer, then dispatches; event
            // names other than these three, including an empty name, are dropped.
            fun flushEvent() {
                if (eventName.isEmpty() && dataBuf.isEmpty()) return
                val payloadStr = dataBuf.joinToString("\n")
                dataBuf.clear()
                val ev = eventName
                eventName = ""
                when (ev) {
                    "chunk" -> {
                        val text =
                            JSONObject(payloadStr).optString("text", "").takeIf { it.isNotEmpty() }
                        // A chunk with missing or empty "text" never reaches onChunk.
                        if (text != null) onChunk(text)
                    }
                    "done" -> finished = true
                    "error" -> {
                        val msg =
                            JSONObject(payloadStr).optString("error", "unknown error")
                        throw RuntimeException(msg)
                    }
                }
            }
            while (!finished) {
                // Cancellation is checked only before each read, so a readLine that is blocked
                // waiting for data is not interrupted by this check.
                coroutineContext.ensureActive()
                // End of stream leaves the loop even without "done"; the flush after the loop
                // still handles any pending event.
                val rawLine = reader.readLine() ?: break
                val line = rawLine.trimEnd('\r')
                if (line.isEmpty()) {
                    flushEvent()
                    continue
                }
                if (line.startsWith(":")) continue
                if (line.startsWith("event:")) {
                    // Flushing here dispatches data gathered under the previous name even when no
                    // blank line separated the two events.
                    flushEvent()
                    eventName = line.removePrefix("event:").trim()
                } else if (line.startsWith("data:")) {
                    // For example, "data: {\"text\":\"hi\"}" stores {"text":"hi"}; only leading
                    // spaces are dropped.
                    dataBuf.add(line.removePrefix("data:").trimStart())
                }
            }
            flushEvent()
        }
    }
