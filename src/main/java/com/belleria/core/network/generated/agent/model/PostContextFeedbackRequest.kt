/*
 * Holds the JSON body of a feedback submission as a Kotlin data class. Its Moshi @Json annotations
 * set each property's wire key.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only feedbackAction and schemaVersion are required, and every other field defaults to null.
 * clientMeta uses the same type as in PostContextEventRequest, but page and primaryObject use
 * different types.
 */
data class PostContextFeedbackRequest(
    @Json(name = "feedbackAction")
    val feedbackAction: String,
    @Json(name = "schemaVersion")
    val schemaVersion: String,
    @Json(name = "actionId")
    val actionId: String? = null,
    @Json(name = "clientMeta")
    val clientMeta: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordClientMeta? = null,
    @Json(name = "metadata")
    val metadata: Map<String, Any?>? = null,
    @Json(name = "occurredAt")
    val occurredAt: Long? = null,
    @Json(name = "page")
    val page: PostFeedbackBodyPage? = null,
    @Json(name = "primaryObject")
    val primaryObject: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordPrimaryObject? = null,
    @Json(name = "taskType")
    val taskType: String? = null,
    @Json(name = "traceId")
    val traceId: String? = null,
)
