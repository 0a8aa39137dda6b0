/*
 * Opens a probe task's result page, consuming its home summary first when the view model says so.
 */
package com.belleria.app.ui

import androidx.navigation.NavHostController
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel

internal suspend fun consumeProbeTaskAndNavigate(
    lumiSummaryViewModel: LumiAgentSummaryViewModel,
    taskId: String,
    navController: NavHostController,
    scene: String
) {
    if (lumiSummaryViewModel.shouldConsumeSummaryForProbeTask(taskId)) {
        lumiSummaryViewModel.consumeHomeProbeTask(taskId = taskId)
    }
    // Runs in both cases, consumed or not.
    navController.navigate(AppRoutes.agentProbeResult(taskId, scene = scene))
}
