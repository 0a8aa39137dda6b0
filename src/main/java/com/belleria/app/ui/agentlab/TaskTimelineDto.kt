/*
 * Pairs a task ID with its timeline items, defaulting to an empty list.
 */
package com.belleria.app.ui.agentlab

data class TaskTimelineDto(
    val taskID: String = "",
    val items: List<TaskTimelineItemDto> = emptyList()
)
