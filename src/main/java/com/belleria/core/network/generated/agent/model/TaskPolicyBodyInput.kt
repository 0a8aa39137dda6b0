/*
 * Carries a task policy as a JSON body for Moshi, without the policy, task and user IDs or the
 * timestamps that the response type has.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every property defaults to null, and Moshi omits null keys unless serializeNulls is set, so a
 * body sends only the fields the caller sets.
 */
data class TaskPolicyBodyInput(

    @Json(name = "allowExternalWrite")
    val allowExternalWrite: Boolean? = null,

    @Json(name = "allowedDomains")
    val allowedDomains: List<String>? = null,

    @Json(name = "allowedSkillIDs")
    val allowedSkillIDs: List<Long>? = null,

    @Json(name = "allowedTools")
    val allowedTools: List<String>? = null,

    @Json(name = "autoApprovePlan")
    val autoApprovePlan: Boolean? = null,

    @Json(name = "maxReplans")
    val maxReplans: Int? = null,

    @Json(name = "maxRunSeconds")
    val maxRunSeconds: Int? = null,

    @Json(name = "maxSteps")
    val maxSteps: Int? = null,

    @Json(name = "maxToolCalls")
    val maxToolCalls: Int? = null,

    @Json(name = "riskLevel")
    val riskLevel: String? = null
)
