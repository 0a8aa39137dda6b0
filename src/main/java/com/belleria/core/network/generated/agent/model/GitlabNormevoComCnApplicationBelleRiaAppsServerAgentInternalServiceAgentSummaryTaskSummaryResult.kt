/*
 * Moshi-decoded task summary over a window bounded by two Long timestamps, holding an ID,
 * headline, consumed flag, count, titles, and separate probe and scheduled task-item lists.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskSummaryResult(
    @Json(name = "consumed")
    val consumed: Boolean,

    @Json(name = "headline")
    val headline: String,

    @Json(name = "probeTasks")
    val probeTasks: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskSummaryTaskItem>,

    @Json(name = "scheduledTasks")
    val scheduledTasks: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskSummaryTaskItem>,

    @Json(name = "summaryID")
    val summaryID: String,

    @Json(name = "taskCount")
    val taskCount: Int,

    @Json(name = "titles")
    val titles: List<String>,

    @Json(name = "windowEndAt")
    val windowEndAt: Long,

    @Json(name = "windowStartAt")
    val windowStartAt: Long,

    @param:Json(name = "anchorMessageId")
    val anchorMessageId: String? = null
)
