/*
 * A () -> Unit whose every invocation calls refresh on the task run result view model.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.agentlab.AgentTaskRunResultViewModel

internal class TaskRunResultRefresher(
    private val vm: AgentTaskRunResultViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.refresh()
    }
}
