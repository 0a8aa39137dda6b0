/*
 * Posts a task generation request as JSON to the context task generate route on the IO dispatcher
 * and returns the parsed JSON reply as a Result, so network, HTTP and parse errors come back as
 * failures.
 */
package com.belleria.core.im.backend.agent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal suspend fun postContextTaskGenerateRequest(
    baseUrl: String,
    routeKey: String?,
    requestJson: JSONObject
): Result<JSONObject> = withContext(Dispatchers.IO) {
    runCatching {
        val jsonType = "application/json; charset=utf-8".toMediaType()
        val req = Request.Builder()
            .url(AgentRepository.buildRouteKeyUrl(baseUrl, "/agent/v0/context/task/generate", routeKey))
            .post(requestJson.toString().toRequestBody(jsonType))
            .build()

        val resp = AgentRepository.createHttpClient().newCall(req).execute()
        if (!resp.isSuccessful) {
            throw RuntimeException("PostContextTaskGenerate failed: ${resp.body?.string() ?: "HTTP ${resp.code}"}")
        }
        // An empty or blank body is treated as an empty JSON object
        val body = resp.body?.string().orEmpty().ifBlank { "{}" }
        // JSONObject throws on text that is not a JSON object, such as an array, and runCatching
        // turns that into a failure.
        JSONObject(body)
    }
}
