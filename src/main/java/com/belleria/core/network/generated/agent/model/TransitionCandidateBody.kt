/*
 * Holds the JSON body for moving a candidate to the status named by toStatus.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Optional fields default to null, and Moshi leaves null fields out of the written JSON by
 * default.
 */
data class TransitionCandidateBody(
    @Json(name = "toStatus") val toStatus: String,
    @Json(name = "draftContent") val draftContent: String? = null,
    @Json(name = "evidenceSnippet") val evidenceSnippet: String? = null,
    @Json(name = "evidenceWeightTenths") val evidenceWeightTenths: Int? = null,
    @Json(name = "rejectReason") val rejectReason: String? = null
)
