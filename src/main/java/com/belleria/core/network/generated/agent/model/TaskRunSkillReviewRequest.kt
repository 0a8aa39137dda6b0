package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 位于 Moshi 生成契约内的模型。
 *
 * @property ownerMemberID 表达一次模型协议交换中的必填字段。
 * @property requestID 表达一次模型协议交换中的必填字段。
 * @property runID 表达一次模型协议交换中的必填字段。
 * @property contentSnippet 表达一次模型协议交换中的可选字段。
 * @property summary 表达一次模型协议交换中的可选字段。
 * @property taskID 表达一次模型协议交换中的可选字段。
 * @property title 表达一次模型协议交换中的可选字段。
 */
data class TaskRunSkillReviewRequest(
    @Json(name = "ownerMemberID") val ownerMemberID: String,
    @Json(name = "requestID") val requestID: String,
    @Json(name = "runID") val runID: String,
    @Json(name = "contentSnippet") val contentSnippet: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "taskID") val taskID: String? = null,
    @Json(name = "title") val title: String? = null,
)
