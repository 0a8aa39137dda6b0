package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** AgentAudit metadata 审计表。 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsAgentAudit(
    @Json(name = "auditID") val auditID: String,
    @Json(name = "actorUserID") val actorUserID: String,
    @Json(name = "agentType") val agentType: String,
    @Json(name = "argsDigest") val argsDigest: String,
    @Json(name = "latencyMs") val latencyMs: Long,
    @Json(name = "requestID") val requestID: String,
    @Json(name = "resultErrShort") val resultErrShort: String,
    @Json(name = "resultStatus") val resultStatus: String,
    @Json(name = "sessionID") val sessionID: String,
    @Json(name = "skillName") val skillName: String,
    @Json(name = "skillSource") val skillSource: String,
    @Json(name = "tenantID") val tenantID: String,
    @Json(name = "tenantMemberID") val tenantMemberID: String,
    @Json(name = "toolName") val toolName: String,
    @Json(name = "userVisible") val userVisible: Boolean,
    @Json(name = "createdAt") val createdAt: java.time.OffsetDateTime,
    @Json(name = "updatedAt") val updatedAt: java.time.OffsetDateTime,
)
