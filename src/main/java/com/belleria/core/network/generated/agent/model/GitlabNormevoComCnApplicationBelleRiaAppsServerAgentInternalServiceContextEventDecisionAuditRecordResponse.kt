/*
 * Holds one decision audit record as read from or written to JSON with Moshi, where each
 * property's @Json name fixes its wire key, so renaming a Kotlin property leaves the JSON format
 * unchanged.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only decision is non-null and has no default, so no instance can be built without it. Every
 * other field is nullable and defaults to null, so a record carrying just a decision is valid. The
 * delivery and snapshotRequest fields reuse the nested types of the evaluate response.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordResponse (

    @Json(name = "decision")
    val decision: kotlin.String,

    @Json(name = "cooldownMs")
    val cooldownMs: kotlin.Long? = null,

    @Json(name = "delivery")
    val delivery: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventEvaluateResponseDelivery? = null,

    @Json(name = "deliveryPolicy")
    val deliveryPolicy: kotlin.String? = null,

    @Json(name = "policyVersion")
    val policyVersion: kotlin.String? = null,

    @Json(name = "reason")
    val reason: kotlin.String? = null,

    @Json(name = "requiredContext")
    val requiredContext: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "scenarioId")
    val scenarioId: kotlin.String? = null,

    @Json(name = "snapshotDesiredScopes")
    val snapshotDesiredScopes: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "snapshotRequest")
    val snapshotRequest: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventEvaluateResponseSnapshotRequest? = null,

    @Json(name = "snapshotRequiredContext")
    val snapshotRequiredContext: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "suppressedReason")
    val suppressedReason: kotlin.String? = null,

    @Json(name = "taskType")
    val taskType: kotlin.String? = null,

    @Json(name = "traceId")
    val traceId: kotlin.String? = null,

    @Json(name = "valueReasons")
    val valueReasons: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "valueScore")
    val valueScore: kotlin.Int? = null

)
