/*
 * JSON request body whose properties Moshi maps through their @Json key names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only snapshotId is required, and actionId, candidateCount, requirement and taskType default to
 * null when not supplied.
 */
data class PostGenerateBody(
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
