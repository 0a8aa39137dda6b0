/*
 * Holds the JSON request body for creating a task definition as a Moshi-annotated data class. Each
 * @Json name matches its Kotlin property, and the optional policy nests a
 * CreateTaskDefinitionBodyPolicy.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only goal and title lack defaults, so every construction must supply them, while the rest
 * default to null. triggerConfig is typed only as Map<String, Any>, so its keys and values are
 * unchecked here.
 */
data class CreateTaskDefinitionBody(
    @Json(name = "goal") val goal: String,
    @Json(name = "title") val title: String,
    @Json(name = "agentProfileID") val agentProfileID: String? = null,
    @Json(name = "autonomyLevel") val autonomyLevel: String? = null,
    @Json(name = "cronExpr") val cronExpr: String? = null,
    @Json(name = "notifyPolicy") val notifyPolicy: String? = null,
    @Json(name = "policy") val policy: CreateTaskDefinitionBodyPolicy? = null,
    @Json(name = "providerID") val providerID: String? = null,
    @Json(name = "scenario") val scenario: String? = null,
    @Json(name = "scenarioKey") val scenarioKey: String? = null,
    @Json(name = "scene") val scene: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "triggerConfig") val triggerConfig: Map<String, Any>? = null,
    @Json(name = "triggerType") val triggerType: String? = null,
    @Json(name = "xxsJobID") val xxsJobID: String? = null,
)
