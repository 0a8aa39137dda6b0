/*
 * Receives probe-completed events and calls refresh on the view model only when the event's taskId
 * equals the one it was built with. All other events are ignored.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.agentlab.probe.AgentProbeResultViewModel
import com.belleria.core.im.runtime.ImEventRepository
import kotlinx.coroutines.flow.FlowCollector

internal class ProbeCompletedCollector(
    private val taskId: String,
    private val vm: AgentProbeResultViewModel,
) : FlowCollector<ImEventRepository.ProbeCompletedEvent> {
    override suspend fun emit(value: ImEventRepository.ProbeCompletedEvent) {
        if (value.taskId == taskId) {
            vm.refresh()
        }
    }
}
