package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 计划响应
 *
 * @param goal  目标描述
 * @param planID  计划 ID
 * @param runID  运行 ID
 * @param summary  计划概述
 * @param subtasks  子任务列表
 */

data class PlanResponse (
    @Json(name = "goal")
    val `goal`: kotlin.String,
    @Json(name = "planID")
    val planID: kotlin.String,
    @Json(name = "runID")
    val runID: kotlin.String,
    @Json(name = "summary")
    val `summary`: kotlin.String,
    @Json(name = "subtasks")
    val subtasks: kotlin.collections.List<SubTaskResponse>? = null
)
