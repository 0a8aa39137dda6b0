/*
 * Receives task-run-completed events and refreshes the view model whenever the event's runId
 * equals its own. Because that comparison alone decides, an event with a matching taskId but a
 * different runId is ignored.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.agentlab.AgentTaskRunResultViewModel
import com.belleria.core.im.runtime.ImEventRepository
import kotlinx.coroutines.flow.FlowCollector

internal class TaskRunCompletedCollector(
    private val runId: String,
    private val taskId: String,
    private val vm: AgentTaskRunResultViewModel,
) : FlowCollector<ImEventRepository.TaskRunCompletedEvent> {
    override suspend fun emit(value: ImEventRepository.TaskRunCompletedEvent) {
        if (value.runId == runId || (value.taskId == taskId && value.runId == runId)) {
            vm.refresh()
        }
    }
}
