/*
 * Carries the record of one step run as Moshi reads it from JSON, with each property bound to its
 * JSON key by @Json. Twelve properties are non-null, and six are nullable with a null default.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * As a data class, it gets value-based equals, hashCode and copy over all eighteen properties.
 * Reading finishedAt or startedAt needs a Moshi adapter registered for java.time.OffsetDateTime,
 * since Moshi has none built in.
 */
data class StepRunResponse (

    @Json(name = "attemptCount")
    val attemptCount: kotlin.Int,

    @Json(name = "description")
    val description: kotlin.String,

    @Json(name = "durationMs")
    val durationMs: kotlin.Long,

    @Json(name = "parallel")
    val parallel: kotlin.Int,

    @Json(name = "planID")
    val planID: kotlin.String,

    @Json(name = "retryCount")
    val retryCount: kotlin.Int,

    @Json(name = "runID")
    val runID: kotlin.String,

    @Json(name = "stageIndex")
    val stageIndex: kotlin.Int,

    @Json(name = "stageTotal")
    val stageTotal: kotlin.Int,

    @Json(name = "status")
    val status: kotlin.String,

    @Json(name = "stepRunID")
    val stepRunID: kotlin.String,

    @Json(name = "taskID")
    val taskID: kotlin.String,

    @Json(name = "error")
    val error: kotlin.String? = null,

    @Json(name = "failureReason")
    val failureReason: kotlin.String? = null,

    @Json(name = "finishedAt")
    val finishedAt: java.time.OffsetDateTime? = null,

    @Json(name = "output")
    val output: kotlin.String? = null,

    @Json(name = "outputSummary")
    val outputSummary: kotlin.String? = null,

    @Json(name = "startedAt")
    val startedAt: java.time.OffsetDateTime? = null

)
