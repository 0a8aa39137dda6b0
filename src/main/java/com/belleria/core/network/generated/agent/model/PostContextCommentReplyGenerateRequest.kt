/*
 * Moshi maps this request body to JSON through the @Json key names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only snapshotId must be given; the other fields default to null.
 */
data class PostContextCommentReplyGenerateRequest(
    @Json(name = "snapshotId") val snapshotId: String,
    @Json(name = "actionId") val actionId: String? = null,
    @Json(name = "model") val model: String? = null,
    @Json(name = "requirement") val requirement: String? = null,
    @Json(name = "taskType") val taskType: String? = null
)
