/*
 * Holds the JSON body for a feedback post, and Moshi maps each property to the JSON key named in
 * its @Json annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only feedbackAction and schemaVersion are required, and every other field defaults to null. The
 * page field nests a PostFeedbackBodyPage, while metadata carries free-form key-value data.
 */
data class PostFeedbackBody(
    @Json(name = "feedbackAction")
    val feedbackAction: String,
    @Json(name = "schemaVersion")
    val schemaVersion: String,
    @Json(name = "actionId")
    val actionId: String? = null,
    @Json(name = "clientMeta")
    val clientMeta: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordClientMeta? = null,
    @Json(name = "metadata")
    val metadata: Map<String, kotlin.Any>? = null,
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
