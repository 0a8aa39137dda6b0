/*
 * Carries five JSON fields, bound by Moshi's @Json to same-named keys, among them an integer
 * candidateCount.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only snapshotId is required; candidateCount and the strings default to null.
 */
data class ContextCommentSuggestionPostGenerateBody(
    @Json(name = "snapshotId")
    val snapshotId: String,
    @Json(name = "actionId")
    val actionId: String? = null,
    @Json(name = "candidateCount")
    val candidateCount: Int? = null,
    @Json(name = "requirement")
    val requirement: String? = null,
    @Json(name = "taskType")
    val taskType: String? = null,
)
