/*
 * Posts the given snapshot as JSON to the context snapshot route on the IO dispatcher and returns
 * the parsed JSON reply as a Result, so network, HTTP and parse errors all come back as failures
 * instead of being thrown.
 */
package com.belleria.core.im.backend.agent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun postContextSnapshotRequest(
    baseUrl: String,
    routeKey: String?,
    snapshot: JSONObject
): Result<JSONObject> = withContext(Dispatchers.IO) {
    runCatching {
        val jsonType = "application/json; charset=utf-8".toMediaType()
        val req = Request.Builder()
            .url(AgentRepository.buildRouteKeyUrl(baseUrl, "/agent/v0/context/snapshot", routeKey))
            .post(snapshot.toString().toRequestBody(jsonType))
            .build()

        val resp = AgentRepository.createHttpClient().newCall(req).execute()
        if (!resp.isSuccessful) {
            // The server's body text is preferred in the error message, and the status code is
            // used only when the response has no body.
            throw RuntimeException("PostContextSnapshot failed: ${resp.body?.string() ?: "HTTP ${resp.code}"}")
        }
        // An empty or blank body is treated as an empty JSON object
        val body = resp.body?.string().orEmpty().ifBlank { "{}" }
        JSONObject(body)
    }
}
