/*
 * Maps one run record to and from JSON through Moshi, using each @Json name as the key. Ten string
 * fields are required. The other twelve are nullable and default to null, so they may be left out
 * of the payload.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The timestamp fields are java.time.OffsetDateTime, which Moshi can only read with a registered
 * adapter. With Moshi's Kotlin support, a missing or null required string makes parsing fail. An
 * optional field that is left out takes its null default.
 */
data class RunResponse(
    @Json(name = "deliverable") val deliverable: String,
    @Json(name = "executionMode") val executionMode: String,
    @Json(name = "goal") val goal: String,
    @Json(name = "planID") val planID: String,
    @Json(name = "runID") val runID: String,
    @Json(name = "scene") val scene: String,
    @Json(name = "status") val status: String,
    @Json(name = "summary") val summary: String,
    @Json(name = "triggerSource") val triggerSource: String,
    @Json(name = "userID") val userID: String,
    @Json(name = "artifacts") val artifacts: List<ArtifactResponse>? = null,
    @Json(name = "createdAt") val createdAt: java.time.OffsetDateTime? = null,
    @Json(name = "errorReason") val errorReason: String? = null,
    @Json(name = "finishedAt") val finishedAt: java.time.OffsetDateTime? = null,
    @Json(name = "plans") val plans: List<PlanResponse>? = null,
    @Json(name = "resumeSourceRun") val resumeSourceRun: String? = null,
    @Json(name = "resumeTaskIDs") val resumeTaskIDs: List<String>? = null,
    @Json(name = "sessionID") val sessionID: String? = null,
    @Json(name = "startedAt") val startedAt: java.time.OffsetDateTime? = null,
    @Json(name = "steps") val steps: List<StepRunResponse>? = null,
    @Json(name = "taskID") val taskID: String? = null,
    @Json(name = "updatedAt") val updatedAt: java.time.OffsetDateTime? = null
)
