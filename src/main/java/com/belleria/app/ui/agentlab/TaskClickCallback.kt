/*
 * Wraps onTaskClick in a no-argument callback bound to one task.
 */
package com.belleria.app.ui.agentlab

internal fun TaskClickCallback(onTaskClick: (TaskDefinitionDto) -> Unit, task: TaskDefinitionDto): () -> Unit =
    {
        onTaskClick(task)
    }
