/*
 * Renders the task-detail error message from the shared UI state as a single lazy-list card.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AgentTaskDetailErrorItem(private val state: AgentTaskDetailUiState) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        DetailErrorCard(state.taskDetailError)
    }
}
