/*
 * Holds a task-definition update payload for Moshi, with each JSON key set by its property's @Json
 * annotation rather than by the Kotlin name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so any subset can be given by name;
 * triggerConfig holds an untyped string-keyed map.
 */
data class UpdateTaskDefinitionBody(

    @Json(name = "autonomyLevel")
    val autonomyLevel: kotlin.String? = null,

    @Json(name = "cronExpr")
    val cronExpr: kotlin.String? = null,

    @Json(name = "goal")
    val goal: kotlin.String? = null,

    @Json(name = "notifyPolicy")
    val notifyPolicy: kotlin.String? = null,

    @Json(name = "scenario")
    val scenario: kotlin.String? = null,

    @Json(name = "scene")
    val scene: kotlin.String? = null,

    @Json(name = "title")
    val title: kotlin.String? = null,

    @Json(name = "triggerConfig")
    val triggerConfig: kotlin.collections.Map<kotlin.String, kotlin.Any>? = null,

    @Json(name = "triggerType")
    val triggerType: kotlin.String? = null,

    @Json(name = "xxsJobID")
    val xxsJobID: kotlin.String? = null,

    )
