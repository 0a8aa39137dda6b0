/*
 * Models the JSON body of a snapshot request, linking a page to a session round through the nested
 * binding, page, clientMeta and focus types.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * binding, page and schemaVersion are required, while the scope and context lists, the payload map
 * with nullable values, and taskType default to null.
 */
data class PostSnapshotBody(
    @Json(name = "binding")
    val binding: PostSnapshotBodyBinding,

    @Json(name = "page")
    val page: PostSnapshotBodyPage,

    @Json(name = "schemaVersion")
    val schemaVersion: String,

    @Json(name = "clientMeta")
    val clientMeta: PostSnapshotBodyClientMeta? = null,

    @Json(name = "desiredScopes")
    val desiredScopes: List<String>? = null,

    @Json(name = "focus")
    val focus: PostSnapshotBodyFocus? = null,

    @Json(name = "payload")
    val payload: Map<String, Any?>? = null,

    @Json(name = "requiredContext")
    val requiredContext: List<String>? = null,

    @Json(name = "taskType")
    val taskType: String? = null
)
