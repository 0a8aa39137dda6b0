/*
 * Holds one entry of a task summary, which Moshi maps to and from JSON under the key named in each
 * @Json annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only anchorMessageId is nullable and defaults to null; the other five fields are non-null.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskSummaryTaskItem(

    @Json(name = "finishedAt")
    val finishedAt: Long,

    @Json(name = "runID")
    val runID: String,

    @Json(name = "scene")
    val scene: String,

    @Json(name = "taskID")
    val taskID: String,

    @Json(name = "title")
    val title: String,

    @Json(name = "anchorMessageId")
    val anchorMessageId: String? = null,

    )
