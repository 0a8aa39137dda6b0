package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * @property anchorMessageId 关联消息 ID，可为空。
 * @property summaryID 摘要 ID。
 * @property taskCount 任务数量。
 * @property windowEndAt 时间窗口结束时间。
 * @property windowStartAt 时间窗口开始时间。
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseTaskSummary(
    @param:Json(name = "consumed")
    val consumed: Boolean,
    @param:Json(name = "headline")
    val headline: String,
    @param:Json(name = "probeTasks")
    val probeTasks: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskSummaryTaskItem>,
    @param:Json(name = "scheduledTasks")
    val scheduledTasks: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskSummaryTaskItem>,
    @param:Json(name = "summaryID")
    val summaryID: String,
    @param:Json(name = "taskCount")
    val taskCount: Int,
    @param:Json(name = "titles")
    val titles: List<String>,
    @param:Json(name = "windowEndAt")
    val windowEndAt: Long,
    @param:Json(name = "windowStartAt")
    val windowStartAt: Long,
    @param:Json(name = "anchorMessageId")
    val anchorMessageId: String? = null,
)
