/*
 * Holds one agent audit entry, mapped by Moshi from JSON, with each property bound to the key
 * named in its @Json annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * No property is nullable or defaulted, so Moshi rejects a payload that omits or nulls any key;
 * latencyMs is Long, so it holds values beyond Int range.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsAgentAuditData(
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
)
