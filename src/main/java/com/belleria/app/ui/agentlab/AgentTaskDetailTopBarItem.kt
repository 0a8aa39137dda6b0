/*
 * Wraps the task-detail top bar as a lazy-list item and passes the back callback straight through.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AgentTaskDetailTopBarItem(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        TaskDetailTopBar(onBack)
    }
}
