/*
 * Holds one profile distill event as a JSON object that Moshi maps through the key in each @Json
 * annotation; both SHA-256 fields are plain strings with no format check here.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * All eleven properties are non-null with no defaults, and both Map fields hold values typed Any,
 * which leaves their inner shape unchecked.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEvent(
    @Json(name = "completedAt") val completedAt: java.time.OffsetDateTime,
    @Json(name = "corpusProvenance") val corpusProvenance: kotlin.collections.Map<kotlin.String, kotlin.Any>,
    @Json(name = "corpusSHA256") val corpusSHA256: kotlin.String,
    @Json(name = "deltaLLMModel") val deltaLLMModel: kotlin.String,
    @Json(name = "deltaPayload") val deltaPayload: kotlin.collections.Map<kotlin.String, kotlin.Any>,
    @Json(name = "headline") val headline: kotlin.String,
    @Json(name = "ownerMemberID") val ownerMemberID: kotlin.Long,
    @Json(name = "pipeline") val pipeline: kotlin.String,
    @Json(name = "prevCorpusSHA256") val prevCorpusSHA256: kotlin.String,
    @Json(name = "createdAt") val createdAt: java.time.OffsetDateTime,
    @Json(name = "updatedAt") val updatedAt: java.time.OffsetDateTime,
)
