/*
 * Holds the payload of one distill event, with each JSON key mapped by its Moshi @Json annotation.
 * Every property is non-nullable, so a built instance always carries all nine values.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * The two map properties keep their JSON objects as untyped values, so callers must cast each
 * entry themselves.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEventData(

    @Json(name = "completedAt")
    val completedAt: OffsetDateTime,

    @Json(name = "corpusProvenance")
    val corpusProvenance: Map<String, kotlin.Any>,

    @Json(name = "corpusSHA256")
    val corpusSHA256: kotlin.String,

    @Json(name = "deltaLLMModel")
    val deltaLLMModel: kotlin.String,

    @Json(name = "deltaPayload")
    val deltaPayload: Map<String, kotlin.Any>,

    @Json(name = "headline")
    val headline: kotlin.String,

    @Json(name = "ownerMemberID")
    val ownerMemberID: kotlin.Long,

    @Json(name = "pipeline")
    val pipeline: kotlin.String,

    @Json(name = "prevCorpusSHA256")
    val prevCorpusSHA256: kotlin.String
)
