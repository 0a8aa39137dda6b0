/*
 * Puts the manager into Connecting with an idle agent and clears any earlier error.
 */
package com.belleria.core.im.runtime

internal fun IMConnectionManager.openImReloginConnecting() {
    status.value = ConnectionStatus.Connecting
    agentStatus.value = AgentStatus.Idle
    errorMessage.value = null
}
