/*
 * Moshi-decoded record of one recent task run: task ID, title, status string, and last run time as
 * a Long.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskOverviewRecentRun(
    @Json(name = "lastRunAt")
    val lastRunAt: Long,

    @Json(name = "lastRunStatus")
    val lastRunStatus: String,

    @Json(name = "taskID")
    val taskID: String,

    @Json(name = "title")
    val title: String
)
