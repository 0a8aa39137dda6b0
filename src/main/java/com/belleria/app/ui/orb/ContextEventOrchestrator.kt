/*
 * Sends feedback and context snapshots to the agent runtime for orb bubbles raised by context
 * events, reading every value from the bubble's string metadata map. postFeedback turns that
 * metadata into a versioned feedback JSON body and posts it. captureAcceptedSnapshot resolves a
 * request through snapshotRequestFromMetadata, captures the snapshot, uploads it and returns the
 * server's snapshot id. Failures on that path end in null rather than an exception.
 */
package com.belleria.app.ui.orb

import android.util.Log
import com.belleria.app.AppGraph
import com.belleria.app.context.AgentContextSnapshotCenter
import com.belleria.app.context.AgentContextSnapshotRequest
import com.belleria.core.im.backend.agent.AgentRepository
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.json.JSONArray
import org.json.JSONObject

internal object ContextEventOrchestrator {
    private const val TAG = "ContextEventOrchestrator"

    /**
     * Moshi adapter for metadata values that hold a JSON array of strings, built once because the
     * object is a singleton.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = Moshi.Builder()
        .build()
        .adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
        )

    /**
     * Posts one feedback event for a bubble; absent metadata keys become empty strings, so the
     * body carries every field.
     */
    suspend fun postFeedback(
        item: FloatingIPBubbleItem,
        feedbackAction: String,
        uiActionId: String,
        extraMetadata: Map<String, String> = emptyMap(),
    ) {
        val traceId = item.metadata["contextTraceId"].orEmpty()
        // Skips only when the bubble is neither a context event suggestion nor has a trace id:
        // scene "other" with trace "t1" still sends feedback.
        if (item.metadata["scene"] != "context_event_suggestion" && traceId.isBlank()) return
        // One timestamp feeds both occurredAt and capturedAt, so the two always match.
        val now = System.currentTimeMillis()
        val sourceActionId = item.metadata["sourceActionId"].orEmpty()
        val body = JSONObject().apply {
            put("schemaVersion", "agent.context.feedback.v1")
            put("traceId", traceId)
            put("feedbackAction", feedbackAction)
            put("taskType", item.metadata["contextTaskType"].orEmpty())
            put("actionId", sourceActionId)
            put("occurredAt", now)
            put(
                "page",
                JSONObject().apply {
                    put("pageType", item.metadata["contextPageType"].orEmpty())
                    put("route", item.metadata["contextRoute"].orEmpty())
                },
            )
            put(
                "primaryObject",
                JSONObject().apply {
                    put("objectType", item.metadata["contextPrimaryObjectType"].orEmpty())
                    put("objectId", item.metadata["contextPrimaryObjectId"].orEmpty())
                },
            )
            put(
                "clientMeta",
                JSONObject().apply {
                    put("platform", "android")
                    put("capturedAt", now)
                },
            )
            put(
                "metadata",
                JSONObject().apply {
                    put("bubbleId", item.id)
                    put("scene", item.metadata["scene"].orEmpty())
                    put("sourceActionId", sourceActionId)
                    put("scopeKey", item.metadata["scopeKey"].orEmpty())
                    put("uiActionId", uiActionId)
                    put("reason", item.metadata["contextReason"].orEmpty())
                    put("scenarioId", item.metadata["contextScenarioId"].orEmpty())
                    put("policyVersion", item.metadata["contextPolicyVersion"].orEmpty())
                    // Extra entries are written last, so a key such as "reason" here replaces the
                    // value taken from bubble metadata.
                    extraMetadata.forEach { (key, value) -> put(key, value) }
                },
            )
        }
        AgentRepository.postContextFeedback(AppGraph.getAgentRuntimeBaseUrl(), feedback = body)
    }

    /**
     * Returns the server-assigned snapshot id, or null when the scene differs, no request can be
     * built, capture yields nothing, the upload fails or the response lacks a non-blank
     * snapshotId.
     */
    suspend fun captureAcceptedSnapshot(
        item: FloatingIPBubbleItem,
        routeKey: String,
    ): String? {
        if (item.metadata["scene"] != "context_event_suggestion") return null
        val traceId = item.metadata["contextTraceId"].orEmpty()
        val request = snapshotRequestFromMetadata(item) ?: return null
        // A null capture is logged with trace id and task type, and the call ends without any
        // upload.
        val snapshot = AgentContextSnapshotCenter.capture(request) ?: run {
            Log.w(
                TAG,
                "accepted context snapshot unavailable traceId=$traceId taskType=${request.taskType}",
            )
            return null
        }
        // The snapshot is serialized with the same request that produced it. The returned id is
        // trimmed, so a whitespace-only id counts as missing.
        return AgentRepository.postContextSnapshot(
            baseUrl = AppGraph.getAgentRuntimeBaseUrl(),
            routeKey = routeKey,
            snapshot = snapshot.toJson(request),
        ).fold(
            onSuccess = { payload -> payload.optString("snapshotId").trim().ifBlank { null } },
            onFailure = { error ->
                Log.w(TAG, "post accepted context snapshot failed traceId=$traceId: ${error.message}", error)
                null
            },
        )
    }

    internal fun snapshotRequestFromMetadata(item: FloatingIPBubbleItem): AgentContextSnapshotRequest? {
        // An explicit valid request in metadata always wins, even when contextSnapshotRequired is
        // "false".
        parseSnapshotRequest(item.metadata["contextSnapshotRequest"])?.let { return it }
        // The "false" flag only turns off the derived fallback below.
        if (item.metadata["contextSnapshotRequired"] == "false") return null
        // Without an explicit request, derive one from the trace id and task type.
        val taskType = item.metadata["contextTaskType"].orEmpty()
        val traceId = item.metadata["contextTraceId"].orEmpty()
        if (taskType.isBlank() || traceId.isBlank()) return null
        // Derived ids come from the trace id: trace "t1" gives requestId "ctx_evt_accept_t1",
        // sessionId "ctx_evt_t1" and round 1.
        return AgentContextSnapshotRequest(
            requestId = "ctx_evt_accept_$traceId",
            sessionId = "ctx_evt_$traceId",
            roundId = 1L,
            reason = item.metadata["contextReason"].orEmpty().ifBlank { "context_event_accepted" },
            taskType = taskType,
            desiredScopes = metadataJsonArrayToStringList(item.metadata["contextSnapshotDesiredScopes"]),
            requiredContext = metadataJsonArrayToStringList(item.metadata["contextSnapshotRequiredContext"]),
        )
    }

    /**
     * Malformed JSON text yields null through runCatching instead of throwing.
     */
    private fun parseSnapshotRequest(raw: String?): AgentContextSnapshotRequest? {
        val text = raw?.trim().orEmpty()
        if (text.isBlank()) return null
        return runCatching {
            val json = JSONObject(text)
            // Keys here are requestID, sessionID and roundID, unlike the camelCase names of the
            // request this builds.
            val requestId = json.optString("requestID").trim()
            val sessionId = json.optString("sessionID").trim()
            val roundId = json.optLong("roundID", 0L)
            // A missing or zero roundID rejects the whole request. A blank taskType is still
            // accepted, unlike on the derived path.
            if (requestId.isBlank() || sessionId.isBlank() || roundId <= 0L) {
                null
            } else {
                AgentContextSnapshotRequest(
                    requestId = requestId,
                    sessionId = sessionId,
                    roundId = roundId,
                    reason = json.optString("reason").trim().ifBlank { "context_event_accepted" },
                    taskType = json.optString("taskType").trim(),
                    desiredScopes = jsonStringArrayToStringList(json.optJSONArray("desiredScopes")),
                    requiredContext = jsonStringArrayToStringList(json.optJSONArray("requiredContext")),
                )
            }
        }.getOrNull()
    }

    /**
     * Decodes a metadata string such as [" a ", ""] into ["a"]. Blank or malformed input, or a
     * null decode result, gives an empty list.
     */
    private fun metadataJsonArrayToStringList(raw: String?): List<String> {
        val text = raw.orEmpty().trim()
        if (text.isBlank()) return emptyList()
        return runCatching {
            stringListAdapter.fromJson(text)
                .orEmpty()
                .map { it.trim() }
                .filter { it.isNotEmpty() }
        }.getOrElse { emptyList() }
    }

    /**
     * Trims entries and drops empty ones, as the metadata variant does, but works on an already
     * parsed array.
     */
    private fun jsonStringArrayToStringList(array: JSONArray?): List<String> {
        if (array == null) return emptyList()
        val result = ArrayList<String>()
        for (index in 0 until array.length()) {
            val value = array.optString(index).trim()
            if (value.isNotEmpty()) result.add(value)
        }
        return result
    }
}
