/*
 * Holds a decoded JSON reply whose keys Moshi maps to constructor parameters by name;
 * shouldRequest is the one required field.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every other parameter defaults to null, so a reply that omits them still decodes, while a reply
 * missing shouldRequest fails under Moshi's Kotlin adapters.
 */
data class PostRequestResponse(
    @param:Json(name = "shouldRequest")
    val shouldRequest: Boolean,
    @param:Json(name = "desiredScopes")
    val desiredScopes: List<String>? = null,
    @param:Json(name = "reason")
    val reason: String? = null,
    @param:Json(name = "requiredContext")
    val requiredContext: List<String>? = null,
    @param:Json(name = "routeDecisionId")
    val routeDecisionId: String? = null,
    @param:Json(name = "snapshotRequest")
    val snapshotRequest: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventEvaluateResponseSnapshotRequest? = null,
    @param:Json(name = "taskType")
    val taskType: String? = null,
    @param:Json(name = "timeoutNote")
    val timeoutNote: String? = null
)
