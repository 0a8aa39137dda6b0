/*
 * Collects probe-completed events and refreshes vm for those matching taskId, suspending until the
 * calling coroutine is cancelled or the flow ends.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.agentlab.probe.AgentProbeResultViewModel
import com.belleria.core.im.runtime.ImEventRepository

internal suspend fun watchProbeCompleted(taskId: String, vm: AgentProbeResultViewModel) {
    ImEventRepository.probeCompletedEvents.collect(ProbeCompletedCollector(taskId, vm))
}
