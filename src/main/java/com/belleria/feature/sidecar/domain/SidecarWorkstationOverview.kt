package com.belleria.feature.sidecar.domain

/**
 * agentBaselineReceived defaults to false, the state cardStatus shows as connecting when there are
 * no agents.
 */
data class SidecarWorkstationOverview(
    val workstation: SidecarWorkstation,
    val agents: List<SidecarAgentInstance>,
    val statusText: String,
    /** Whether an Agent-status baseline has been received. */
    val agentBaselineReceived: Boolean = false,
)
