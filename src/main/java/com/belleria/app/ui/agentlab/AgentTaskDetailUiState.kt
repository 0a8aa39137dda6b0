/*
 * Holds the task detail and its timeline, each with its own loading flag and error message, all
 * empty or false by default.
 */
package com.belleria.app.ui.agentlab

data class AgentTaskDetailUiState(
    val taskDetail: TaskDefinitionDto? = null,
    val taskDetailLoading: Boolean = false,
    val taskDetailError: String? = null,
    val timeline: TaskTimelineDto? = null,
    val timelineLoading: Boolean = false,
    val timelineError: String? = null
)
