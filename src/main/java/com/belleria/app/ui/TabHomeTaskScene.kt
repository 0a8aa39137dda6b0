/*
 * Starts handling a probe task from the home tab without suspending the caller. It maps the source
 * to a task scene, then launches the consume-and-navigate work in the given scope.
 */
package com.belleria.app.ui

import androidx.navigation.NavHostController
import com.belleria.app.ui.explore.ExploreProbeSupport
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun tabHomeTaskScene(
    scope: CoroutineScope,
    lumiSummaryViewModel: LumiAgentSummaryViewModel,
    navController: NavHostController,
    value: String,
    source: String
) {
    // The scene is computed before launching, so it is taken from the source value at call time.
    val scene = ExploreProbeSupport.taskScene(source)
    // The launched coroutine belongs to this scope and is cancelled along with it.
    scope.launch { consumeProbeTaskAndNavigate(lumiSummaryViewModel, value, navController, scene) }
}
