/*
 * Turns a workstation and its agents into an overview whose status text is a header line followed
 * by one status line per agent. buildOverview sorts the agents and passes them to buildStatusText,
 * which gets its lines from a per-device cache. The cache is kept in this object and shared across
 * all calls.
 */
package com.belleria.feature.sidecar.domain

import kotlin.math.max

object SidecarWorkstationPresentationMapper {

    // Last known agent status lines per device, reused while an online device reports no agents.
    private val cachedAgentLines = mutableMapOf<String, List<String>>()

    fun buildOverview(
        workstation: SidecarWorkstation,
        agents: List<SidecarAgentInstance>,
        isSyncing: Boolean,
        agentBaselineReceived: Boolean = false,
    ): SidecarWorkstationOverview {
        // Agents that can create tasks come first, then case-insensitive name order, so [b(can),
        // A(cannot), a(can)] becomes a, b, A.
        val sortedAgents = agents.sortedWith(
            compareByDescending<SidecarAgentInstance> { it.canCreateTask }
                .thenBy { it.displayName.lowercase() },
        )
        val detailText = buildStatusText(workstation.id, workstation.isOnline, sortedAgents, isSyncing)
        // The same text is set on both the copied workstation and the overview.
        return SidecarWorkstationOverview(
            workstation = workstation.copy(statusText = detailText),
            agents = sortedAgents,
            statusText = detailText,
            agentBaselineReceived = agentBaselineReceived,
        )
    }

    fun buildStatusText(
        deviceId: String,
        isOnline: Boolean,
        agents: List<SidecarAgentInstance>,
        isSyncing: Boolean,
    ): String {
        val agentLines = resolveAgentStatusLines(deviceId, agents, isOnline)
        // In the offline branch this equals agents.size, because the resolved lines there are
        // either empty or one per agent.
        val agentCount = max(agents.size, agentLines.size)
        return if (!isOnline) {
            "离线 · $agentCount 个 Agent"
        } else {
            // When syncing, the header always shows syncing. With no lines and no sync, it says
            // agent status is still pending.
            val header = if (agentLines.isEmpty()) {
                if (isSyncing) "Sidecar 在线 · 同步中…" else "Sidecar 在线 · Agent 状态同步中"
            } else if (isSyncing) {
                "Sidecar 在线 · 同步中…"
            } else {
                "Sidecar 在线"
            }
            buildList {
                add(header)
                addAll(agentLines)
            }.joinToString("\n")
        }
    }

    private fun resolveAgentStatusLines(
        deviceId: String,
        agents: List<SidecarAgentInstance>,
        isOnline: Boolean,
    ): List<String> {
        // A non-empty agent list replaces this device's cached lines.
        if (agents.isNotEmpty()) {
            val lines = agents.map { it.workstationStatusLine }
            cachedAgentLines[deviceId] = lines
            return lines
        }
        // An online device reporting no agents keeps showing its last known lines. Offline drops
        // the entry, so a later empty online report shows none.
        if (isOnline) {
            return cachedAgentLines[deviceId] ?: emptyList()
        }
        cachedAgentLines.remove(deviceId)
        return emptyList()
    }
}
