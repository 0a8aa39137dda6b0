/*
 * Holds a captured page context as JSON sections and adds optional request fields when serialized.
 */
package com.belleria.app.context

import org.json.JSONArray
import org.json.JSONObject

data class AgentContextSnapshot(
    val schemaVersion: String = "agent.context.snapshot.v1",
    val binding: JSONObject,
    val page: JSONObject,
    val focus: JSONObject,
    val payload: JSONObject,
    val clientMeta: JSONObject = JSONObject().apply {
        put("platform", "android")
        /**
         * The default is built when the snapshot is constructed, so capturedAt is that moment, not
         * the time toJson runs.
         */
        put("capturedAt", System.currentTimeMillis())
    },
) {
    fun toJson(request: AgentContextSnapshotRequest? = null): JSONObject {
        return JSONObject().apply {
            put("schemaVersion", schemaVersion)
            put("binding", binding)
            put("page", page)
            put("focus", focus)
            // Request fields are added only when a request is given and each value is non-blank or
            // non-empty.
            request?.taskType?.takeIf { it.isNotBlank() }?.let { put("taskType", it) }
            request?.desiredScopes?.takeIf { it.isNotEmpty() }?.let { put("desiredScopes", JSONArray(it)) }
            request?.requiredContext?.takeIf { it.isNotEmpty() }?.let { put("requiredContext", JSONArray(it)) }
            put("payload", payload)
            put("clientMeta", clientMeta)
        }
    }
}
