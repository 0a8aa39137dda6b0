/*
 * Holds one task definition as read from JSON by Moshi, with each property bound to its wire key
 * through @Json. Eleven String properties have no default, while the other eleven are nullable and
 * default to null. The timestamps are OffsetDateTime, so the Moshi instance in use needs an
 * adapter for that type.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

data class TaskDefinitionResponse (
    @Json(name = "autonomyLevel")
    val autonomyLevel: String,
    @Json(name = "goal")
    val goal: String,
    @Json(name = "notifyPolicy")
    val notifyPolicy: String,
    @Json(name = "policyID")
    val policyID: String,
    @Json(name = "scenario")
    val scenario: String,
    @Json(name = "scene")
    val scene: String,
    @Json(name = "status")
    val status: String,
    @Json(name = "taskID")
    val taskID: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "triggerType")
    val triggerType: String,
    @Json(name = "userID")
    val userID: String,
    @Json(name = "agentProfileID")
    val agentProfileID: String? = null,
    @Json(name = "createdAt")
    val createdAt: OffsetDateTime? = null,
    @Json(name = "cronExpr")
    val cronExpr: String? = null,
    @Json(name = "lastRunAt")
    val lastRunAt: OffsetDateTime? = null,
    @Json(name = "nextRunAt")
    val nextRunAt: OffsetDateTime? = null,
    @Json(name = "policy")
    val policy: TaskDefinitionResponsePolicy? = null,
    @Json(name = "providerID")
    val providerID: String? = null,
    @Json(name = "scenarioKey")
    val scenarioKey: String? = null,
    @Json(name = "triggerConfig")
    val triggerConfig: Map<String, kotlin.Any?>? = null,
    @Json(name = "updatedAt")
    val updatedAt: OffsetDateTime? = null,
    @Json(name = "xxsJobID")
    val xxsJobID: String? = null
)
