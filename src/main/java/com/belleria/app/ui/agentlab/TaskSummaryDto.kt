package com.belleria.app.ui.agentlab

/**
 * 任务摘要 DTO。
 */
data class TaskSummaryDto(
    val summaryID: String = "",
    val headline: String = "",
    val taskCount: Int = 0,
    val titles: List<String> = emptyList(),
    val windowStartAt: Long = 0L,
    val windowEndAt: Long = 0L,
    val anchorMessageId: String? = null,
    val consumed: Boolean = false,
    val scheduledTasks: List<TaskSummaryTaskItemDto> = emptyList(),
    val probeTasks: List<TaskSummaryTaskItemDto> = emptyList()
)
