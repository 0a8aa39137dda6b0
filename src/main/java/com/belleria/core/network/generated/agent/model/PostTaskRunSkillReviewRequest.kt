/*
 * Moshi-mapped JSON request body for a task run skill review, keyed by the same names as the
 * Kotlin properties.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Owner, request and run IDs are required to construct it; the other four fields default to null.
 */
data class PostTaskRunSkillReviewRequest(
    @Json(name = "ownerMemberID") val ownerMemberID: String,
    @Json(name = "requestID") val requestID: String,
    @Json(name = "runID") val runID: String,
    @Json(name = "contentSnippet") val contentSnippet: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "taskID") val taskID: String? = null,
    @Json(name = "title") val title: String? = null,
)
