/*
 * Models one audit record of a decision about a context event as JSON handled through Moshi: @Json
 * binds each property to its JSON key, and the nested event, page, response and optional objects
 * are other model types of this package.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The first six properties have no default, so a Moshi Kotlin adapter rejects JSON that lacks any
 * of them; the last four are nullable and default to null when absent.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecord(
    @Json(name = "agentAutoReminderEnabled") val agentAutoReminderEnabled: Boolean,
    @Json(name = "auditId") val auditId: String,
    @Json(name = "event") val event: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordEvent,
    @Json(name = "ownerMemberId") val ownerMemberId: Long,
    @Json(name = "page") val page: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordPage,
    @Json(name = "response") val response: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordResponse,
    @Json(name = "clientMeta") val clientMeta: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordClientMeta? = null,
    @Json(name = "interaction") val interaction: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordInteraction? = null,
    @Json(name = "primaryObject") val primaryObject: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordPrimaryObject? = null,
    @Json(name = "schemaVersion") val schemaVersion: String? = null,
)
