/*
 * Wraps the agent backend calls as suspend functions that return Result, so a network error, a
 * non-success status or a JSON parse error reaches the caller as a failure rather than a thrown
 * exception. The transform-skill listing goes through the API object from AgentRepository. The
 * four context calls share postContextJson, which sends the JSON body to a route-keyed URL with a
 * plain HTTP client and parses the reply.
 */
package com.belleria.core.im.backend.agent

import com.belleria.core.im.runtime.registerHiddenAgentPeerOpenImUserIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Published transform skills. Their agent bot peers are registered as hidden, so their chats stay
 * out of the regular conversation list.
 */
internal suspend fun listTransformSkillsRequest(baseUrl: String, authToken: String?): Result<List<TransformSkillItem>> =
    runCatching {
        val response = AgentRepository.transformSkillsApi(baseUrl, authToken).listTransformSkills()
        // A non-success status becomes a failure whose message carries the error body text, or
        // "HTTP <code>" when there is no error body.
        if (!response.isSuccessful) {
            throw RuntimeException("ListTransformSkills failed: ${response.errorBody()?.string() ?: "HTTP ${response.code()}"}")
        }
        // A missing body or missing data field yields an empty list. In that case registration
        // below receives an empty list.
        val items = response.body()?.data.orEmpty().map { mapTransformSkill(it) }
        // Registration runs before the list is returned, so the bot peers are marked hidden by the
        // time a caller can open their chats.
        registerHiddenAgentPeerOpenImUserIds(items.map { it.agentBotOpenimUserID })
        items
    }

/**
 * Each of these four wrappers fixes one endpoint path and a label that prefixes its error
 * messages, for example "PostContextFeedback failed: …".
 */
internal suspend fun postContextCommentReplyGenerateRequest(baseUrl: String, routeKey: String?, requestJson: JSONObject) =
    postContextJson(baseUrl, "/agent/v0/context/comment-reply/generate", routeKey, requestJson, "PostContextCommentReplyGenerate")

internal suspend fun postContextCommentSuggestionGenerateRequest(baseUrl: String, routeKey: String?, requestJson: JSONObject) =
    postContextJson(baseUrl, "/agent/v0/context/comment-suggestion/generate", routeKey, requestJson, "PostContextCommentSuggestionGenerate")

internal suspend fun postContextEventRequest(baseUrl: String, routeKey: String?, event: JSONObject) =
    postContextJson(baseUrl, "/agent/v0/context/event", routeKey, event, "PostContextEvent")

internal suspend fun postContextFeedbackRequest(baseUrl: String, routeKey: String?, feedback: JSONObject) =
    postContextJson(baseUrl, "/agent/v0/context/feedback", routeKey, feedback, "PostContextFeedback")

/** POSTs a JSON body to an agent context endpoint; an empty answer reads as {}. */
private suspend fun postContextJson(
    baseUrl: String,
    path: String,
    routeKey: String?,
    body: JSONObject,
    label: String,
): Result<JSONObject> = withContext(Dispatchers.IO) {
    // execute() blocks the thread, which is why the whole call runs on Dispatchers.IO.
    runCatching {
        val req = Request.Builder()
            .url(AgentRepository.buildRouteKeyUrl(baseUrl, path, routeKey))
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        val resp = AgentRepository.createHttpClient().newCall(req).execute()
        if (!resp.isSuccessful) {
            // For example, a 500 reply with body "busy" yields the message "PostContextEvent
            // failed: busy".
            throw RuntimeException("$label failed: ${resp.body?.string() ?: "HTTP ${resp.code}"}")
        }
        // A missing or blank body becomes an empty JSONObject. A body that is not a JSON object
        // makes the constructor throw, which turns the Result into a failure.
        JSONObject(resp.body?.string().orEmpty().ifBlank { "{}" })
    }
}
