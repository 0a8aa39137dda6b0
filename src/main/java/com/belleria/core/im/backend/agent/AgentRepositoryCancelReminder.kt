/*
 * Sends a cancel request for one reminder to the agent service over OkHttp on the IO dispatcher,
 * then maps the JSON reply into a ReminderActionResponse. Network errors, non-2xx statuses and
 * unparsable bodies all come back as a failed Result instead of escaping to the caller.
 */
package com.belleria.core.im.backend.agent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * CancelReminder：POST /agent/v0/reminders/cancel
 */
suspend fun AgentRepository.cancelReminderRequest(reminderID: String, baseUrl: String): Result<AgentRepository.ReminderActionResponse> = withContext(Dispatchers.IO) {
    runCatching {
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val body = JSONObject().put("reminderID", reminderID).toString().toRequestBody(mediaType)
        val normalizedBase = baseUrl.trim().removeSuffix("/")
        val request = Request.Builder().url("$normalizedBase/agent/v0/reminders/cancel").post(body).build()
        val client = createHttpClient()
        val response = client.newCall(request).execute()
        // A non-2xx reply fails with its body text if there is one, and otherwise with the status
        // code.
        if (!response.isSuccessful) throw RuntimeException("CancelReminder failed: ${response.body?.string() ?: "HTTP ${response.code}"}")
        val json = JSONObject(response.body?.string() ?: throw RuntimeException("CancelReminder: empty response"))
        // Missing fields fall back to empty strings and zero, so a reply of just {"status":"x"}
        // still succeeds.
        AgentRepository.ReminderActionResponse(
            reminderID = json.optString("reminderID", ""),
            title = json.optString("title", ""),
            description = json.optString("description", ""),
            triggerAt = json.optString("triggerAt", ""),
            triggerAtUnix = json.optLong("triggerAtUnix", 0),
            priority = json.optString("priority", ""),
            status = json.optString("status", "")
        )
    }
}
