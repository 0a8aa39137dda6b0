/*
 * Resolves which agent counts as selected.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarAgentInstance

private suspend fun selectedAgent(
    agents: List<SidecarAgentInstance>,
    selectedId: String
): SidecarAgentInstance? {
    // Id match first, else the first selectable agent, else the first agent; null only for an
    // empty list.
    return agents.firstOrNull { it.id == selectedId }
        ?: agents.firstOrNull { it.canSelectAgent }
        ?: agents.firstOrNull()
}
