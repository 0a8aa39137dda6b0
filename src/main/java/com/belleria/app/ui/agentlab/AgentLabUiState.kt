/*
 * Holds the whole agent lab screen state as one immutable snapshot: the summary, task lists and
 * the opened task, skill candidate lists and counts, and a pending toast. The view model copies it
 * on each change, and each list section pairs a loading flag with an error message.
 */
package com.belleria.app.ui.agentlab

data class AgentLabUiState(
    val userId: String = "",
    val summary: AgentSummaryDto? = null,
    val summaryError: String? = null,

    val tasksTab: String = "active",
    val tasks: List<TaskDefinitionDto> = emptyList(),
    val tasksLoading: Boolean = false,
    val tasksError: String? = null,

    val taskDetail: TaskDefinitionDto? = null,
    val taskDetailTimeline: TaskTimelineDto? = null,
    val taskDetailTaskId: String? = null,
    val taskDetailLoading: Boolean = false,
    val taskDetailError: String? = null,

    val skillsTab: String = "accepted",
    val skills: List<SkillCandidateDto> = emptyList(),
    val skillsLoading: Boolean = false,
    val skillsError: String? = null,
    /** 列表高亮项 */
    val highlightedCandidateId: String? = null,
    val skillAcceptedCount: Int? = null,
    val skillPendingCount: Int? = null,

    val toast: String? = null,
)
