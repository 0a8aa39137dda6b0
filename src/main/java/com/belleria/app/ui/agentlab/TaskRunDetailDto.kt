package com.belleria.app.ui.agentlab

/**
 * 运行详情 DTO。
 */
data class TaskRunDetailDto(
    val runID: String = "",
    val taskID: String = "",
    val userID: String = "",
    val status: String = "",
    val goal: String = "",
    val deliverable: String = "",
    val summary: String = "",
    val errorReason: String = "",
    val triggerSource: String = "",
    val executionMode: String = "",
    val startedAt: String = "",
    val finishedAt: String = ""
)
