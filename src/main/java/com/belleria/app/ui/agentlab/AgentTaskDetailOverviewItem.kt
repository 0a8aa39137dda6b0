/*
 * Wraps TaskOverviewHero for a task definition so the hero can be invoked as a lazy-list item.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class AgentTaskDetailOverviewItem(private val detail: TaskDefinitionDto) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        TaskOverviewHero(detail)
    }
}
