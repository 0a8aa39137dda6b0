package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** 执行任务结果。 */
data class ExecuteTaskResponse(
    /** 冲突处理策略。 */
    @Json(name = "conflictStrategy")
    val conflictStrategy: String,
    /** 任务分发状态。 */
    @Json(name = "dispatchStatus")
    val dispatchStatus: String,
    /** 被执行的 Task ID。 */
    @Json(name = "taskID")
    val taskID: String,
    /** 触发来源。 */
    @Json(name = "triggerSource")
    val triggerSource: String,
    /** 执行的 Agent IM 用户 ID。 */
    @Json(name = "agentImUserID")
    val agentImUserID: String? = null,
    /** 会话 ID。 */
    @Json(name = "conversationID")
    val conversationID: String? = null,
)
