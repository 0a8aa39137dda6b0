/*
 * Carries the JSON body of an event post, with each property read and written by Moshi under the
 * key given in its @Json annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The constructor requires event, page, primaryObject and schemaVersion; clientMeta, interaction
 * and snapshot default to null, and snapshot holds arbitrary JSON values.
 */
data class PostEventBody (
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
