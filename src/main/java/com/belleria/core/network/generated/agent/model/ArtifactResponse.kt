/*
 * Moshi-mapped artifact record with six required string identifiers and labels, then seven
 * nullable fields defaulting to null, including OffsetDateTime timestamps that need a registered
 * Moshi adapter for that type.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

data class ArtifactResponse(
    @Json(name = "artifactID") val artifactID: String,
    @Json(name = "key") val key: String,
    @Json(name = "planID") val planID: String,
    @Json(name = "runID") val runID: String,
    @Json(name = "title") val title: String,
    @Json(name = "type") val type: String,
    @Json(name = "content") val content: String? = null,
    @Json(name = "createdAt") val createdAt: OffsetDateTime? = null,
    @Json(name = "metadata") val metadata: Map<String, Any>? = null,
    @Json(name = "stepRunID") val stepRunID: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "taskID") val taskID: String? = null,
    @Json(name = "updatedAt") val updatedAt: OffsetDateTime? = null,
)
