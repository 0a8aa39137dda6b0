package com.belleria.app.ui.agentlab

/**
 * 任务 execute 的请求体。
 *
 * - triggerSource 默认 "manual"；conflictStrategy 默认 "skip"
 */
data class ExecuteTaskBody(
    val triggerSource: String = "manual",
    val conflictStrategy: String = "skip",
)
