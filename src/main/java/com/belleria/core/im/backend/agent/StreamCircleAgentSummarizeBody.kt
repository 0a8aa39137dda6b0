/*
 * Posts a summarize request for a group conversation and reads the reply as a Server-Sent Events
 * stream, passing each text chunk to onChunk as it arrives. The JSON body holds the conversation
 * id plus whichever optional fields are non-null and non-blank, and the follow-up turns when there
 * are any. Lines are parsed one by one into eventName and dataLines, which flushEvent dispatches
 * and resets. A "done" event ends reading. An "error" event or a non-2xx status throws, which
 * runCatching turns into a failed Result.
 */
package com.belleria.core.im.backend.agent

import android.util.Log
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun streamCircleAgentSummarizeBody(
    baseUrl: String,
    groupId: String,
    conversationId: String,
    managedGroupId: Long?,
    hostBotUserID: String?,
    mode: String?,
    question: String?,
    followupTurns: List<AgentRepository.CircleAgentSummarizeFollowupTurn>,
    onChunk: (String) -> Unit,
): Result<Unit> =
    runCatching {
        // The trailing '/' is stripped from the base, so a base given with or without one yields
        // the same URL.
        val url =
            baseUrl.trim().removeSuffix("/") +
                "/agent/v0/groups/${groupId.trim()}/circle-agent/summarize/stream"
        val json = JSONObject()
        json.put("conversationId", conversationId.trim())
        if (managedGroupId != null) {
            json.put("managedGroupId", managedGroupId)
        }
        // Blank strings count as absent and are left out of the body; non-blank values are sent
        // untrimmed.
        val hostBot = hostBotUserID?.takeIf { it.isNotBlank() }
        if (hostBot != null) {
            json.put("hostBotUserID", hostBot)
        }
        val modeTrim = mode?.takeIf { it.isNotBlank() }
        if (modeTrim != null) {
            json.put("mode", modeTrim)
        }
        val questionTrim = question?.takeIf { it.isNotBlank() }
        if (questionTrim != null) {
            json.put("question", questionTrim)
        }
        if (followupTurns.isNotEmpty()) {
            val arr = JSONArray()
            for (t in followupTurns) {
                arr.put(JSONObject().put("role", t.role).put("text", t.text))
            }
            json.put("followupTurns", arr)
        }

        val mediaType = "application/json; charset=utf-8".toMediaType()
        val body = json.toString().toRequestBody(mediaType)
        val httpRequest = Request.Builder().url(url).post(body).build()
        val client = AgentRepository.createSseHttpClient()

        // This is shared state read and reset by flushEvent. done is the only way the loop ends
        // before the stream runs out.
        var done = false
        var eventName = ""
        val dataLines = mutableListOf<String>()

        // Dispatches the buffered SSE event ("chunk", "done" or "error") and resets the buffer.
        fun flushEvent() {
            // A blank line with nothing buffered, such as a second blank line in a row, dispatches
            // nothing.
            if (eventName.isEmpty() && dataLines.isEmpty()) return
            // Several data lines form one payload joined by newlines, so data lines "a" and "b"
            // give "a\nb".
            val payload = dataLines.joinToString("\n")
            dataLines.clear()
            val current = eventName
            eventName = ""
            // An event with any other name, or with no event line, is dropped once the buffer has
            // been cleared.
            when (current) {
                "chunk" -> {
                    // The payload must be JSON, so a malformed chunk throws and fails the whole
                    // Result. An empty text is skipped.
                    val text = JSONObject(payload).optString("text", "")
                    if (text.isNotEmpty()) {
                        onChunk(text)
                    }
                }
                "done" -> done = true
                "error" -> {
                    val msg = JSONObject(payload).optString("error", "unknown error")
                    Log.w(
                        "AgentRepository",
                        "summarize stream event error: groupId=${groupId.trim()}, conversationId=${conversationId.trim()}, managedGroupId=$managedGroupId, error=$msg",
                    )
                    // The throw unwinds through both use blocks, which closes the reader and the
                    // response.
                    throw RuntimeException(msg)
                }
            }
        }

        client.newCall(httpRequest).execute().use { response ->
            if (!response.isSuccessful) {
                // The server's error body becomes the message, with the status code used when
                // there is no body.
                val raw = response.body?.string() ?: "HTTP ${response.code}"
                Log.w(
                    "AgentRepository",
                    "summarize stream http failed: code=${response.code}, groupId=${groupId.trim()}, conversationId=${conversationId.trim()}, managedGroupId=$managedGroupId, body=$raw",
                )
                throw RuntimeException("summarize stream failed: $raw")
            }
            val source = response.body ?: throw RuntimeException("summarize stream: empty body")
            source.byteStream().bufferedReader().use { reader ->
                while (!done) {
                    // Cancellation is checked only between lines, so a readLine that is blocked
                    // waiting is not interrupted here.
                    currentCoroutineContext().ensureActive()
                    val rawLine = reader.readLine() ?: break
                    // This strips the CR from CRLF line endings, so blank-line detection works for
                    // those streams too.
                    val line = rawLine.trimEnd('\r')
                    if (line.isEmpty()) {
                        flushEvent()
                        continue
                    }
                    // Lines starting with ':' are SSE comments.
                    if (line.startsWith(":")) {
                        continue
                    }
                    if (line.startsWith("event:")) {
                        // A new event line first dispatches any pending event that had no blank
                        // line after it.
                        flushEvent()
                        eventName = line.removePrefix("event:").trim()
                    } else if (line.startsWith("data:")) {
                        // Other SSE fields, such as id: or retry:, fall through both branches and
                        // are ignored.
                        dataLines += line.removePrefix("data:").trimStart()
                    }
                }
                // This dispatches a final event that had no trailing blank line. A stream that
                // ends without "done" still counts as success.
                flushEvent()
            }
        }
    }
