/*
 * Narrows workstation groups of tasks by a filter and search text, and builds the summary and
 * empty-state copy for the list. filterGroups walks workstations, then agents, then tasks. It
 * drops any agent or workstation left with no tasks and recounts taskCount on the groups that
 * remain. summaryText reports filtered totals only when it is given that output. emptyStateText
 * checks the search text before the filter, so any non-blank search picks the match message.
 */
package com.belleria.feature.sidecar.domain

import java.util.Locale

/** Keeps task-list filtering and empty-state copy independent from Android Views. */
object AssistantWorkChatHistoryFilterLogic {
    fun filterGroups(
        groups: List<AssistantWorkChatHistoryWorkstationGroup>,
        searchText: String,
        filter: AssistantWorkChatHistoryFilter,
        currentWorkstationId: String?,
    ): List<AssistantWorkChatHistoryWorkstationGroup> {
        val keyword = searchText.trim()
        // CURRENT_WORKSTATION and ARCHIVED keep only the group whose id equals
        // currentWorkstationId. The other filters let every workstation through.
        return groups.mapNotNull { workstation ->
            if ((filter == AssistantWorkChatHistoryFilter.CURRENT_WORKSTATION || filter == AssistantWorkChatHistoryFilter.ARCHIVED) &&
                workstation.id != currentWorkstationId
            ) {
                return@mapNotNull null
            }
            // A task passes only when three things hold. Its archived flag must equal whether the
            // filter is ARCHIVED, so archived tasks show under no other filter. It must be running
            // when the filter is RUNNING. The trimmed keyword must be empty or match.
            val agents = workstation.agents.mapNotNull { agent ->
                val tasks = agent.tasks.filter { task ->
                    task.isArchived == (filter == AssistantWorkChatHistoryFilter.ARCHIVED) &&
                        (filter != AssistantWorkChatHistoryFilter.RUNNING || task.isRunning) &&
                        (
                            keyword.isEmpty() ||
                                task.keywordMatches(keyword)
                            )
                }
                if (tasks.isEmpty()) null else agent.copy(tasks = tasks)
            }
            if (agents.isEmpty()) null else {
                // taskCount is rebuilt from the kept tasks. For example, agents keeping 2 and 3
                // tasks give 5.
                workstation.copy(
                    agents = agents,
                    taskCount = agents.sumOf { agent -> agent.tasks.size },
                )
            }
        }
    }

    fun emptyStateText(
        searchText: String,
        filter: AssistantWorkChatHistoryFilter,
    ): String =
        when {
            searchText.trim().isNotEmpty() -> "暂无匹配任务"
            filter == AssistantWorkChatHistoryFilter.RUNNING -> "当前没有执行中的任务"
            filter == AssistantWorkChatHistoryFilter.CURRENT_WORKSTATION -> "当前工作站还没有任务"
            filter == AssistantWorkChatHistoryFilter.ARCHIVED -> "当前工作站暂无已归档会话"
            else -> "各工作站任务同步后会显示在这里"
        }

    fun summaryText(groups: List<AssistantWorkChatHistoryWorkstationGroup>): String =
        if (groups.isEmpty()) {
            "来自各工作站的实时任务目录"
        } else {
            "${groups.size} 台工作站 · ${groups.sumOf { workstation -> workstation.taskCount }} 个任务"
        }

    /**
     * Case-insensitive substring match over five text fields, with both sides lowercased in the
     * default locale.
     */
    private fun AssistantWorkChatHistoryTaskItem.keywordMatches(keyword: String): Boolean =
        listOf(title, subtitle, agentName, projectName, workstationName)
            .any { value -> value.lowercase(Locale.getDefault()).contains(keyword.lowercase(Locale.getDefault())) }
}
