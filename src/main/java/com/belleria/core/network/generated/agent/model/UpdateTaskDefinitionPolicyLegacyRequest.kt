/*
 * Holds Moshi-mapped policy settings for a JSON body: allow-lists of domains, skill IDs and tools,
 * two flags, a risk level string, and integer caps on replans, run seconds, steps and tool calls.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field is nullable and defaults to null, so a caller sets only the values it supplies.
 */
data class UpdateTaskDefinitionPolicyLegacyRequest(
    @Json(name = "allowExternalWrite") val allowExternalWrite: kotlin.Boolean? = null,
    @Json(name = "allowedDomains") val allowedDomains: kotlin.collections.List<kotlin.String>? = null,
    @Json(name = "allowedSkillIDs") val allowedSkillIDs: kotlin.collections.List<kotlin.Long>? = null,
    @Json(name = "allowedTools") val allowedTools: kotlin.collections.List<kotlin.String>? = null,
    @Json(name = "autoApprovePlan") val autoApprovePlan: kotlin.Boolean? = null,
    @Json(name = "maxReplans") val maxReplans: kotlin.Int? = null,
    @Json(name = "maxRunSeconds") val maxRunSeconds: kotlin.Int? = null,
    @Json(name = "maxSteps") val maxSteps: kotlin.Int? = null,
    @Json(name = "maxToolCalls") val maxToolCalls: kotlin.Int? = null,
    @Json(name = "riskLevel") val riskLevel: kotlin.String? = null

)
