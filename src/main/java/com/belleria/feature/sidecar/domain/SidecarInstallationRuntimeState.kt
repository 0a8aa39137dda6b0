/*
 * Tracks per-device presence and agent-instance snapshots in a private map keyed by device id,
 * then overlays them onto workstation lists. seed prunes the map to the known workstations, while
 * presence and agent updates add entries on demand. Going offline, beginEpoch and
 * resetDeviceSession all clear the epoch, revision, baseline flag and agents, so the next complete
 * snapshot is accepted at any revision.
 */
package com.belleria.feature.sidecar.domain

import cn.belleria.agentsidecar.protocol.v1.AgentAuthorizationState
import cn.belleria.agentsidecar.protocol.v1.AgentHealthState
import cn.belleria.agentsidecar.protocol.v1.AgentInstancesChanged
import cn.belleria.agentsidecar.protocol.v1.CapabilityState

class SidecarInstallationRuntimeState {
    private val devices = mutableMapOf<String, SidecarDeviceRuntimeState>()

    /**
     * Clears the agent session of every known device but keeps the entries and their isOnline
     * flag.
     */
    fun beginEpoch() {
        devices.values.forEach { state ->
            state.runtimeEpoch = ""
            state.agentRevision = 0
            state.agentBaselineReceived = false
            state.agents = emptyList()
        }
    }

    /**
     * Same clearing as beginEpoch for a single device; an unknown id is ignored and no entry is
     * created.
     */
    fun resetDeviceSession(deviceId: String) {
        val state = devices[deviceId] ?: return
        state.runtimeEpoch = ""
        state.agentRevision = 0
        state.agentBaselineReceived = false
        state.agents = emptyList()
    }

    fun seed(workstations: List<SidecarWorkstation>) {
        // Drops devices that are no longer listed; for example, with A and B stored and B and C
        // listed, B stays and C is added. putIfAbsent keeps B's existing presence and agents.
        devices.keys.retainAll(workstations.map(SidecarWorkstation::id).toSet())
        workstations.forEach { workstation ->
            devices.putIfAbsent(workstation.id, SidecarDeviceRuntimeState(isOnline = workstation.isOnline))
        }
    }

    fun applyPresenceSnapshot(presence: Map<String, Boolean>) {
        presence.forEach { (deviceId, isOnline) -> applyPresence(deviceId, isOnline) }
    }

    fun applyPresence(deviceId: String, isOnline: Boolean) {
        val state = devices.getOrPut(deviceId) { SidecarDeviceRuntimeState() }
        state.isOnline = isOnline
        if (!isOnline) {
            state.runtimeEpoch = ""
            state.agentRevision = 0
            state.agentBaselineReceived = false
            state.agents = emptyList()
        }
    }

    fun applyAgentChange(deviceId: String, change: AgentInstancesChanged) {
        // Only complete snapshots with a non-blank epoch and a nonzero revision are applied;
        // anything else is dropped silently.
        if (!change.complete || change.runtimeEpoch.isBlank() || change.revision == 0L) return
        val state = devices.getOrPut(deviceId) { SidecarDeviceRuntimeState() }
        val sameEpoch = state.runtimeEpoch == change.runtimeEpoch
        // Within one epoch, revisions must strictly increase: with epoch a at revision 5, a/5 is
        // ignored and a/6 is applied. A different epoch, such as b/1, replaces the state at any
        // revision.
        if (sameEpoch && change.revision <= state.agentRevision) return
        state.runtimeEpoch = change.runtimeEpoch
        state.agentRevision = change.revision
        state.agentBaselineReceived = true
        // The whole agent list is replaced, not merged, so agents missing from the snapshot
        // disappear. stale reflects presence at the moment the snapshot is applied and is not
        // updated by later presence changes.
        state.agents = change.agentInstancesList.map { agent ->
            SidecarAgentInstance(
                id = agent.agentInstanceId,
                displayName = agent.displayName.takeIf(String::isNotBlank) ?: when {
                    // A blank display name falls back by driver id first, then by kind, and
                    // finally to the raw kind string.
                    agent.driverId.equals("workbuddy.desktop", ignoreCase = true) -> "WorkBuddy Desktop"
                    agent.driverId.equals("codebuddy.cli", ignoreCase = true) -> "CodeBuddy CLI"
                    agent.kind.equals("codex", ignoreCase = true) -> "Codex CLI"
                    agent.kind.equals("claude", ignoreCase = true) -> "Claude Code"
                    agent.kind.equals("workbuddy", ignoreCase = true) -> "WorkBuddy Desktop"
                    agent.kind.equals("codebuddy", ignoreCase = true) -> "CodeBuddy CLI"
                    agent.kind.equals("nexus", ignoreCase = true) -> "Nexus Agent"
                    else -> agent.kind
                },
                driverId = agent.driverId,
                kind = agent.kind,
                authorized = agent.authorization.state == AgentAuthorizationState.AGENT_AUTHORIZATION_STATE_AUTHORIZED,
                online = agent.health.state == AgentHealthState.AGENT_HEALTH_STATE_READY,
                healthState = SidecarAgentHealthState.fromProtocol(agent.health.state),
                healthCode = agent.health.code,
                healthDetail = agent.health.detail,
                complete = change.complete,
                stale = !state.isOnline,
                capabilities = agent.capabilitiesList.map { capability ->
                    SidecarCapabilityItem(
                        name = capability.name,
                        isEnabled = capability.state == CapabilityState.CAPABILITY_STATE_ENABLED,
                        blockedReason = capability.blockedReason,
                        supportedFileTypes = capability.supportedFileTypesList.map { fileType ->
                            SidecarSupportedFileType(
                                mediaType = fileType.mediaType,
                                extensions = fileType.extensionsList,
                            )
                        },
                    )
                },
                authorizationDetail = agent.authorization.detail,
            )
        }
    }

    /**
     * Overlays stored presence and a status text built from the stored agents, with isSyncing
     * always false; workstations without an entry are returned unchanged.
     */
    fun applying(workstations: List<SidecarWorkstation>): List<SidecarWorkstation> = workstations.map { workstation ->
        val state = devices[workstation.id] ?: return@map workstation
        workstation.copy(
            isOnline = state.isOnline,
            statusText = SidecarWorkstationPresentationMapper.buildStatusText(
                deviceId = workstation.id,
                isOnline = state.isOnline,
                agents = state.agents,
                isSyncing = false,
            ),
        )
    }
    fun markStale() {}
    /**
     * True only after a snapshot has been accepted for this device and not cleared since.
     */
    fun hasCompleteAgentBaseline(deviceId: String): Boolean = devices[deviceId]?.agentBaselineReceived == true
    fun runtimeEpoch(deviceId: String): String = devices[deviceId]?.runtimeEpoch.orEmpty()
    fun agents(deviceId: String): List<SidecarAgentInstance> = devices[deviceId]?.agents.orEmpty()
}
