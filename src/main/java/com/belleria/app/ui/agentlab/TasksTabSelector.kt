/*
 * Works as a plain callback that forwards each chosen tab to selectTasksTab.
 */
package com.belleria.app.ui.agentlab

class TasksTabSelector(
    private val viewModel: AgentLabViewModel,
) : (String) -> Unit {
    override fun invoke(tab: String) {
            viewModel.selectTasksTab(tab)
        }
}
