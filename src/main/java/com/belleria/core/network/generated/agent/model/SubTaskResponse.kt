/*
 * Holds one subtask as Moshi reads it from JSON. Its description and taskID are required, and the
 * other four properties are nullable.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The dependsOn and tools lists default to null rather than to an empty list.
 */
data class SubTaskResponse (

    @Json(name = "description")
    val description: kotlin.String,

    @Json(name = "taskID")
    val taskID: kotlin.String,

    @Json(name = "dependsOn")
    val dependsOn: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "retryMax")
    val retryMax: kotlin.Int? = null,

    @Json(name = "timeoutSec")
    val timeoutSec: kotlin.Int? = null,

    @Json(name = "tools")
    val tools: kotlin.collections.List<kotlin.String>? = null

)
