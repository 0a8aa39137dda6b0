/*
 * Renders a task's execution history as a lazy-list item. It takes the task ID from the definition
 * and the timeline, its loading flag and its error from the shared UI state.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AgentTaskDetailHistoryItem(
    private val detail: TaskDefinitionDto,
    private val state: AgentTaskDetailUiState,
    private val onOpenRunResult: (String, String) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Run-result selections pass straight through to onOpenRunResult without change.
        ExecutionHistorySection(
            detail.taskID,
            state.timeline,
            state.timelineLoading,
            state.timelineError,
            onOpenRunResult
        )
    }
}
