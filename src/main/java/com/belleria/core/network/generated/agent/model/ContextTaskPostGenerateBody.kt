/*
 * Carries four JSON fields bound by Moshi's @Json to same-named keys.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * snapshotId is required; the other three default to null.
 */
data class ContextTaskPostGenerateBody(
    @Json(name = "snapshotId")
    val snapshotId: String,
    @Json(name = "actionId")
    val actionId: String? = null,
    @Json(name = "requirement")
    val requirement: String? = null,
    @Json(name = "taskType")
    val taskType: String? = null,
)
