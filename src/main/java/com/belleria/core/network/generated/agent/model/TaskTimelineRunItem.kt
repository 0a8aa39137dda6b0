package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 位于 Moshi 生成契约内的模型。
 *
 * @property run 表达一次模型协议交换中的必填字段。
 * @property artifacts 表达一次模型协议交换中的可选字段。
 * @property plan 表达一次模型协议交换中的可选字段。
 * @property steps 表达一次模型协议交换中的可选字段。
 */
data class TaskTimelineRunItem(
    @Json(name = "run") val run: TaskTimelineRunItemRun,
    @Json(name = "artifacts") val artifacts: List<ArtifactResponse>? = null,
    @Json(name = "plan") val plan: TaskTimelineRunItemPlan? = null,
    @Json(name = "steps") val steps: List<StepRunResponse>? = null,
)
