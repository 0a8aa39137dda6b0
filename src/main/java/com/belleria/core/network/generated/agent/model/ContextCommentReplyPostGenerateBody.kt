/*
 * Carries five JSON fields, each bound by Moshi's @Json to a key of the same name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only snapshotId is required; the rest default to null.
 */
data class ContextCommentReplyPostGenerateBody(
    @Json(name = "snapshotId")
    val snapshotId: String,
    @Json(name = "actionId")
    val actionId: String? = null,
    @Json(name = "model")
    val model: String? = null,
    @Json(name = "requirement")
    val requirement: String? = null,
    @Json(name = "taskType")
    val taskType: String? = null,
)
