/*
 * Moshi maps this request body to JSON; candidateCount is the only numeric field.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only snapshotId is required; the remaining fields default to null.
 */
data class PostContextCommentSuggestionGenerateRequest(
    @Json(name = "snapshotId") val snapshotId: String,
    @Json(name = "actionId") val actionId: String? = null,
    @Json(name = "candidateCount") val candidateCount: Int? = null,
    @Json(name = "requirement") val requirement: String? = null,
    @Json(name = "taskType") val taskType: String? = null
)
