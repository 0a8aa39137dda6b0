/*
 * Moshi maps a generated comment suggestion from JSON: its main text plus an optional list of
 * alternative candidates.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Action, page type, snapshot, task type and text are required; the other fields default to null.
 */
data class CommentSuggestionGenerateResponse(
    @Json(name = "actionId") val actionId: String,
    @Json(name = "pageType") val pageType: String,
    @Json(name = "snapshotId") val snapshotId: String,
    @Json(name = "taskType") val taskType: String,
    @Json(name = "text") val text: String,
    @Json(name = "candidates") val candidates: List<CommentSuggestionCandidateResponse>? = null,
    @Json(name = "cooldownRemainingSeconds") val cooldownRemainingSeconds: Int? = null,
    @Json(name = "generatedBy") val generatedBy: String? = null,
    @Json(name = "interactionMode") val interactionMode: String? = null,
    @Json(name = "objectId") val objectId: String? = null,
)
