package com.belleria.app.ui.agentlab

/**
 * 单条最近任务运行摘要 wire。
 */
data class RecentRunDto(
    val taskID: String = "",
    val title: String = "",
    val lastRunStatus: String = "",
    val lastRunAt: Long = 0L,
)
