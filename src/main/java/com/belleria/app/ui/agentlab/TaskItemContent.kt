/*
 * Builds the per-index renderer for the task list, giving each card a click callback that is
 * remembered until onTaskClick or the task changes.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private fun TaskItemContent(items: List<TaskDefinitionDto>, onTaskClick: (TaskDefinitionDto) -> Unit): @Composable LazyItemScope.(Int) -> Unit =
    {
        val task = items[it]
        TaskListDesignCard(
            t = task,
            onClick = remember(onTaskClick, task) {
                TaskClickCallback(onTaskClick, task)
            }
        )
    }
