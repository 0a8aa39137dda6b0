/*
 * Holds the limits and permissions sent under the policy key of the task-definition body, as a
 * Moshi-annotated data class whose properties all default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The count limits are nullable with no range checks here, so zero or negative values pass through
 * unchanged. allowedSkillIDs holds Long values, while the other two lists hold strings.
 */
data class CreateTaskDefinitionBodyPolicy(
    @Json(name = "allowExternalWrite") val allowExternalWrite: Boolean? = null,
    @Json(name = "allowedDomains") val allowedDomains: List<String>? = null,
    @Json(name = "allowedSkillIDs") val allowedSkillIDs: List<Long>? = null,
    @Json(name = "allowedTools") val allowedTools: List<String>? = null,
    @Json(name = "autoApprovePlan") val autoApprovePlan: Boolean? = null,
    @Json(name = "maxReplans") val maxReplans: Int? = null,
    @Json(name = "maxRunSeconds") val maxRunSeconds: Int? = null,
    @Json(name = "maxSteps") val maxSteps: Int? = null,
    @Json(name = "maxToolCalls") val maxToolCalls: Int? = null,
    @Json(name = "riskLevel") val riskLevel: String? = null,
)
