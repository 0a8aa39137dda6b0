/*
 * Holds the JSON body of a context event as a Kotlin data class. Each Moshi @Json annotation sets
 * the wire key for its property.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Callers must supply event, page, primaryObject and schemaVersion. clientMeta, interaction and
 * snapshot default to null. snapshot holds free-form values keyed by string.
 */
data class PostContextEventRequest(
    @Json(name = "event")
    val event: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordEvent,
    @Json(name = "page")
    val page: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordPage,
    @Json(name = "primaryObject")
    val primaryObject: PostEventBodyPrimaryObject,
    @Json(name = "schemaVersion")
    val schemaVersion: String,
    @Json(name = "clientMeta")
    val clientMeta: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordClientMeta? = null,
    @Json(name = "interaction")
    val interaction: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordInteraction? = null,
    @Json(name = "snapshot")
    val snapshot: Map<String, Any?>? = null,
)
