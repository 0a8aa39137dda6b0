/*
 * Shows the task's goal text as an info card inside a lazy list.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AgentTaskDetailGoalItem(private val detail: TaskDefinitionDto) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val goal = detail.goal
        // A goal that is empty or only whitespace shows the fixed placeholder string instead.
        DetailInfoCard("任务说明", goal.ifBlank { "暂无任务说明" })
    }
}
