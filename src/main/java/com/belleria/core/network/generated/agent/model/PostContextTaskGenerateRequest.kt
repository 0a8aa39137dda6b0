/*
 * Body asking to generate a task from a snapshot named by snapshotId; the action, requirement and
 * task type fields are optional.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostContextTaskGenerateRequest(
    @Json(name = "snapshotId")
    val snapshotId: String,

    @Json(name = "actionId")
    val actionId: String? = null,
    @Json(name = "requirement")
    val requirement: String? = null,
    @Json(name = "taskType")
    val taskType: String? = null,
)
