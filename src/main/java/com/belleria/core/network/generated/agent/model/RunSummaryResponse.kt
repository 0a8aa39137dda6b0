package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * Carries one run's summary as a Moshi-mapped data class; its OffsetDateTime fields need a date
 * adapter registered with the Moshi instance, since Moshi has none built in.
 */
data class RunSummaryResponse(
    @Json(name = "deliverable")
    val deliverable: String,
    @Json(name = "executionMode")
    val executionMode: String,
    @Json(name = "goal")
    val goal: String,
    @Json(name = "planID")
    val planID: String,
    @Json(name = "runID")
    val runID: String,
    @Json(name = "status")
    val status: String,
    @Json(name = "summary")
    val summary: String,
    @Json(name = "triggerSource")
    val triggerSource: String,
    @Json(name = "createdAt")
    val createdAt: OffsetDateTime? = null,
    @Json(name = "errorReason")
    val errorReason: String? = null,
    @Json(name = "finishedAt")
    val finishedAt: OffsetDateTime? = null,
    @Json(name = "startedAt")
    val startedAt: OffsetDateTime? = null,
    @Json(name = "taskID")
    val taskID: String? = null,
    @Json(name = "updatedAt")
    val updatedAt: OffsetDateTime? = null
)
