/*
 * Collects task-run-completed events and refreshes vm for those whose runId matches, suspending
 * until the calling coroutine is cancelled or the flow ends.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.agentlab.AgentTaskRunResultViewModel
import com.belleria.core.im.runtime.ImEventRepository

internal suspend fun watchTaskRunCompleted(
    runId: String,
    taskId: String,
    vm: AgentTaskRunResultViewModel,
) {
    ImEventRepository.taskRunCompletedEvents.collect(TaskRunCompletedCollector(runId, taskId, vm))
}
