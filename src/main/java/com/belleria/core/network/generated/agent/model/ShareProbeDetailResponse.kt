/*
 * Moshi-mapped response describing one probe, its task and status, with optional result data and
 * details about its target.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * Only the first four fields are non-null; the rest default to null, and resultPayload holds
 * arbitrary JSON as an untyped map.
 */
data class ShareProbeDetailResponse(
    @Json(name = "probeID") val probeID: String,
    @Json(name = "probeType") val probeType: String,
    @Json(name = "status") val status: String,
    @Json(name = "taskID") val taskID: String,
    @Json(name = "finishedAt") val finishedAt: OffsetDateTime? = null,
    @Json(name = "resultPayload") val resultPayload: Map<String, Any?>? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "targetActivityID") val targetActivityID: String? = null,
    @Json(name = "targetCircleID") val targetCircleID: String? = null,
    @Json(name = "targetDisplayName") val targetDisplayName: String? = null,
    @Json(name = "targetHeroImageURL") val targetHeroImageURL: String? = null,
    @Json(name = "targetMemberID") val targetMemberID: String? = null
)
