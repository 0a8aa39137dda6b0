/*
 * Holds one run record of a task timeline as a Moshi-mapped data class. Ten required strings
 * describe the run, and optional fields carry its artifacts, plans, steps, timestamps and resume
 * links.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * The status and executionMode fields are plain strings, not enums, so any server value is
 * accepted. The timestamp fields are OffsetDateTime, which Moshi cannot decode without a
 * registered java.time adapter. Every optional field defaults to null, so an absent list is null
 * rather than empty.
 */
data class TaskTimelineRunItemRun(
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
    @Json(name = "scene")
    val scene: String,
    @Json(name = "status")
    val status: String,
    @Json(name = "summary")
    val summary: String,
    @Json(name = "triggerSource")
    val triggerSource: String,
    @Json(name = "userID")
    val userID: String,
    @Json(name = "artifacts")
    val artifacts: List<ArtifactResponse>? = null,
    @Json(name = "createdAt")
    val createdAt: OffsetDateTime? = null,
    @Json(name = "errorReason")
    val errorReason: String? = null,
    @Json(name = "finishedAt")
    val finishedAt: OffsetDateTime? = null,
    @Json(name = "plans")
    val plans: List<PlanResponse>? = null,
    @Json(name = "resumeSourceRun")
    val resumeSourceRun: String? = null,
    @Json(name = "resumeTaskIDs")
    val resumeTaskIDs: List<String>? = null,
    @Json(name = "sessionID")
    val sessionID: String? = null,
    @Json(name = "startedAt")
    val startedAt: OffsetDateTime? = null,
    @Json(name = "steps")
    val steps: List<StepRunResponse>? = null,
    @Json(name = "taskID")
    val taskID: String? = null,
    @Json(name = "updatedAt")
    val updatedAt: OffsetDateTime? = null,
)
