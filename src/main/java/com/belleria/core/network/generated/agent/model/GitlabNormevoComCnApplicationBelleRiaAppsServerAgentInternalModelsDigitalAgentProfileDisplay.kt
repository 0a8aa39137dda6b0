/*
 * Holds a stored display snapshot of a digital agent profile, with its timestamps decoded as
 * OffsetDateTime.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

import java.time.OffsetDateTime

/**
 * Moshi fills the untyped displayPayload map with its default JSON types, such as Double for
 * numbers, and needs a custom adapter for OffsetDateTime.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDisplay(
    @Json(name = "displayPayload") val displayPayload: Map<String, Any>,
    @Json(name = "ownerMemberID") val ownerMemberID: Long,
    @Json(name = "pipeline") val pipeline: String,
    @Json(name = "snapshotAt") val snapshotAt: OffsetDateTime,
    @Json(name = "sourceCorpusSHA256") val sourceCorpusSHA256: String,
    @Json(name = "summarizeLLMModel") val summarizeLLMModel: String,
    @Json(name = "createdAt") val createdAt: OffsetDateTime,
    @Json(name = "updatedAt") val updatedAt: OffsetDateTime,
)
