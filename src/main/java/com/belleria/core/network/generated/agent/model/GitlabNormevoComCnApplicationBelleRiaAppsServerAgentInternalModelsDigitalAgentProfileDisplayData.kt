/*
 * Holds a profile display snapshot as one JSON object; Moshi reads and writes each field under the
 * key named in its @Json annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * No property is nullable or has a default, so building an instance needs all six values.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDisplayData(
    @Json(name = "displayPayload") val displayPayload: kotlin.collections.Map<kotlin.String, kotlin.Any>,
    @Json(name = "ownerMemberID") val ownerMemberID: kotlin.Long,
    @Json(name = "pipeline") val pipeline: kotlin.String,
    @Json(name = "snapshotAt") val snapshotAt: java.time.OffsetDateTime,
    @Json(name = "sourceCorpusSHA256") val sourceCorpusSHA256: kotlin.String,
    @Json(name = "summarizeLLMModel") val summarizeLLMModel: kotlin.String,
)
