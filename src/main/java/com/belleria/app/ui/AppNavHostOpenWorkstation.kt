/*
 * Forwards a workstation id and an optional agent id to the sidecar view model.
 */
package com.belleria.app.ui

import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel

private suspend fun AppNavHostOpenWorkstation(
    workstationId: String,
    workVm: AssistantWorkSidecarViewModel,
    agentId: String?,
) {
    val id = workstationId
    // Blank ids stop here.
    if (id.isBlank()) return
    workVm.openWorkstation(id, agentId)
}
