/*
 * Moshi-mapped JSON record with six required properties and two optional ones, requiredContext and
 * taskType, which default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every constructor parameter without a default must be supplied for each instance, and data-class
 * equality compares all eight values, including list contents.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextSnapshotSnapshotRequestEvent(

    @Json(name = "deadlineMs")
    val deadlineMs: Int,

    @Json(name = "desiredScopes")
    val desiredScopes: List<String>,

    @Json(name = "reason")
    val reason: String,

    @Json(name = "requestID")
    val requestID: String,

    @Json(name = "roundID")
    val roundID: Int,

    @Json(name = "sessionID")
    val sessionID: String,

    @Json(name = "requiredContext")
    val requiredContext: List<String>? = null,

    @Json(name = "taskType")
    val taskType: String? = null
)
