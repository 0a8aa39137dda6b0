/*
 * Holds a task policy decoded from JSON by Moshi, with each property bound to its key by @Json.
 * The limits, flags, risk level and the three IDs are non-null with no default, so Moshi's Kotlin
 * adapter rejects a payload that lacks any of them.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * The allowlists and timestamps default to null, so an absent key stays null, which is distinct
 * from an empty list.
 */
data class TaskDefinitionResponsePolicy(

    @Json(name = "allowExternalWrite")
    val allowExternalWrite: Boolean,

    @Json(name = "autoApprovePlan")
    val autoApprovePlan: Boolean,

    @Json(name = "maxReplans")
    val maxReplans: Int,

    @Json(name = "maxRunSeconds")
    val maxRunSeconds: Int,

    @Json(name = "maxSteps")
    val maxSteps: Int,

    @Json(name = "maxToolCalls")
    val maxToolCalls: Int,

    @Json(name = "policyID")
    val policyID: String,

    @Json(name = "riskLevel")
    val riskLevel: String,

    @Json(name = "taskID")
    val taskID: String,

    @Json(name = "userID")
    val userID: String,

    @Json(name = "allowedDomains")
    val allowedDomains: List<String>? = null,

    @Json(name = "allowedSkillIDs")
    val allowedSkillIDs: List<Long>? = null,

    @Json(name = "allowedTools")
    val allowedTools: List<String>? = null,

    @Json(name = "createdAt")
    val createdAt: OffsetDateTime? = null,

    @Json(name = "updatedAt")
    val updatedAt: OffsetDateTime? = null
)
