/*
 * A () -> Unit whose every invocation calls refresh on the probe share view model.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.agentlab.probe.AgentProbeShareResultViewModel

internal class ProbeShareRefresher(private val vm: AgentProbeShareResultViewModel) : () -> Unit {
    override fun invoke() {
        vm.refresh()
    }
}
