/*
 * Routes a click on a home task-summary section to the right agent-task screen and marks the
 * clicked tasks as consumed first. A section holding three or more tasks consumes them all and
 * opens the completed-tasks list. Otherwise only the first task is consumed and opened. Any other
 * section kind does nothing.
 */
package com.belleria.app.ui

import androidx.navigation.NavHostController
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel
import com.belleria.feature.aiChat.ui.HomeTaskSummarySectionClick
import com.belleria.feature.aiChat.ui.HomeTaskSummarySectionKind

internal suspend fun handleTaskSummaryClick(
    lumiSummaryViewModel: LumiAgentSummaryViewModel,
    click: HomeTaskSummarySectionClick,
    navController: NavHostController
) {
    lumiSummaryViewModel.currentTaskSummaryId()
    // Bulk rule: for example, a Scheduled click carrying 3 tasks consumes every scheduled task and
    // returns before the per-item branch.
    if (click.kind == HomeTaskSummarySectionKind.Scheduled && click.tasks.size >= 3) {
        lumiSummaryViewModel.consumeHomeScheduledTasks()
        navController.navigate(AppRoutes.agentTasks("completed")); return
    }
    if (click.kind == HomeTaskSummarySectionKind.Probe && click.tasks.size >= 3) {
        lumiSummaryViewModel.consumeAllHomeProbeTasks()
        navController.navigate(AppRoutes.agentTasks("completed")); return
    }

    when (click.kind) {
        // An empty task list makes firstOrNull null, so neither consumption nor navigation
        // happens.
        HomeTaskSummarySectionKind.Scheduled -> click.tasks.firstOrNull()?.let { item ->
            val jobId = item.taskId.trim()
            val runId = item.runId.trim()
            // 先标记已消费；jobId 与 runId 都齐才打开运行结果详情。
            lumiSummaryViewModel.consumeHomeScheduledTask(jobId)
            if (jobId.isNotEmpty() && runId.isNotEmpty()) navController.navigate(AppRoutes.agentTaskRunResult(jobId, runId))
        }
        // Unlike the Scheduled branch, this branch does not trim taskId and always navigates.
        HomeTaskSummarySectionKind.Probe -> click.tasks.firstOrNull()?.let { item ->
            lumiSummaryViewModel.consumeHomeProbeTask(item.taskId)
            // A blank scene falls back to the default probe scene.
            val s = item.scene.ifBlank { "agent_probe_member" }
            navController.navigate(AppRoutes.agentProbeResult(item.taskId, s))
        }
        else -> {}
    }
}
