/*
 * Posts a confirm request for one reminder to the agent service on the IO dispatcher and turns the
 * JSON reply into a ReminderActionResponse. Any thrown error becomes a failed Result.
 */
package com.belleria.core.im.backend.agent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * ConfirmReminder：POST /agent/v0/reminders/confirm
 */
suspend fun AgentRepository.confirmReminderRequest(reminderID: String, baseUrl: String): Result<AgentRepository.ReminderActionResponse> = withContext(Dispatchers.IO) {
    runCatching {
        val mediaType = "application/json; charset=utf-8".toMediaType()
        val body = JSONObject().put("reminderID", reminderID).toString().toRequestBody(mediaType)
        val normalizedBase = baseUrl.trim().removeSuffix("/")
        val request = Request.Builder().url("$normalizedBase/agent/v0/reminders/confirm").post(body).build()
        val client = createHttpClient()
        val response = client.newCall(request).execute()
        // The error message uses the response body when present, or "HTTP <code>" when it is
        // absent.
        if (!response.isSuccessful) throw RuntimeException("ConfirmReminder failed: ${response.body?.string() ?: "HTTP ${response.code}"}")
        // A body that is not a JSON object makes the JSONObject constructor throw, which
        // runCatching turns into a failure.
        val json = JSONObject(response.body?.string() ?: throw RuntimeException("ConfirmReminder: empty response"))
        // Absent keys produce empty strings and a zero timestamp rather than an error.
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
