/*
 * Internal mutable per-device runtime record; every field starts empty, false or zero until
 * updated.
 */
package com.belleria.feature.sidecar.domain

internal data class SidecarDeviceRuntimeState(
    var isOnline: Boolean = false,
    var agentBaselineReceived: Boolean = false,
    var runtimeEpoch: String = "",
    var agentRevision: Long = 0L,
    var agents: List<SidecarAgentInstance> = emptyList()
)
