/*
 * Maps one profile display snapshot from JSON: the owner member ID, the pipeline and model names,
 * a source hash, and when it was taken, created and updated.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * displayPayload is an untyped map, so callers must cast its values, and the three OffsetDateTime
 * fields need an adapter for that type registered with Moshi.
 */
data class GetDigitalProfileDisplayResponseRow(
    @Json(name = "displayPayload") val displayPayload: Map<String, Any>,
    @Json(name = "ownerMemberID") val ownerMemberID: Long,
    @Json(name = "pipeline") val pipeline: String,
    @Json(name = "snapshotAt") val snapshotAt: OffsetDateTime,
    @Json(name = "sourceCorpusSHA256") val sourceCorpusSHA256: String,
    @Json(name = "summarizeLLMModel") val summarizeLLMModel: String,
    @Json(name = "createdAt") val createdAt: OffsetDateTime,
    @Json(name = "updatedAt") val updatedAt: OffsetDateTime
)
