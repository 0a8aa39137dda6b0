package com.belleria.app.ui.agentlab

/**
 * 任务 execute 响应的内层结构。
 *
 * conversationID 可为 null。
 */
data class ExecuteTaskResultDto(
    val taskID: String = "",
    val triggerSource: String = "",
    val dispatchStatus: String = "",
    val conversationID: String? = null,
)
