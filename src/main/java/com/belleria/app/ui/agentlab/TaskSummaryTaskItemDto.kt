/*
 * Record keyed by task and run IDs; every field defaults, allowing no-argument construction.
 */
package com.belleria.app.ui.agentlab

data class TaskSummaryTaskItemDto(
    val taskID: String = "",
    val runID: String = "",
    val title: String = "",
    val scene: String = "",
    val finishedAt: Long = 0,
    val anchorMessageId: String? = null
)
