package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 位于 Moshi 生成契约内的模型。
 *
 * @property items 表达一次模型协议交换中的必填字段。
 * @property taskID 表达一次模型协议交换中的必填字段。
 */
data class TaskTimelineResponse(
    @Json(name = "items") val items: List<TaskTimelineRunItem>,
    @Json(name = "taskID") val taskID: String,
)
