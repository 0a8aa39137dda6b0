/*
 * Holds one plan entry of a task timeline run as a Moshi-mapped data class.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The subtasks field defaults to null, so callers must handle a null list as well as an empty one.
 */
data class TaskTimelineRunItemPlan(
    @Json(name = "goal")
    val goal: String,
    @Json(name = "planID")
    val planID: String,
    @Json(name = "runID")
    val runID: String,
    @Json(name = "summary")
    val summary: String,
    @Json(name = "subtasks")
    val subtasks: List<SubTaskResponse>? = null,
)
