/*
 * Each invocation calls refresh on the probe result view model, so it can be passed where a () ->
 * Unit is expected.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.agentlab.probe.AgentProbeResultViewModel

internal class ProbeResultRefresher(
    private val vm: AgentProbeResultViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.refresh()
    }
}
