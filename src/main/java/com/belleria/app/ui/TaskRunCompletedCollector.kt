/*
 * Flow collector that forwards each task-run-completed event to the held summary view model.
 * Because collection is sequential, events are handled one at a time in emission order.
 */
package com.belleria.app.ui

import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel
import com.belleria.core.im.runtime.ImEventRepository

import kotlinx.coroutines.flow.FlowCollector

private class TaskRunCompletedCollector(
    private val activeViewModel: LumiAgentSummaryViewModel
) : FlowCollector<ImEventRepository.TaskRunCompletedEvent> {
    override suspend fun emit(event: ImEventRepository.TaskRunCompletedEvent) {
        activeViewModel.refreshAfterTaskRunCompleted(event)
    }
}
