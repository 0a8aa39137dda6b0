/*
 * Moshi data class for a snapshot request inside a context-event evaluate response. It names the
 * session, round and request, a deadline in ms, the desired scopes and a reason.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The first six fields are non-null with no default, so JSON that lacks any of them fails to
 * parse, while requiredContext and taskType may be absent.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventEvaluateResponseSnapshotRequest(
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
    val taskType: String? = null,
)
