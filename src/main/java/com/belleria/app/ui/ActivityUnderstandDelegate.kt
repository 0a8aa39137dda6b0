/*
 * Parses the activity id, then asks the shared action coordinator to create an activity probe
 * under a key built from that id, and maps the coordinator's outcome to a Result.
 */
package com.belleria.app.ui

import com.belleria.app.AppGraph
import com.belleria.app.ui.orb.FloatingIPActionKeys
import com.belleria.app.ui.orb.FloatingIPActionRunResult
import com.belleria.app.ui.orb.FloatingIPActionSource
import com.belleria.app.ui.orb.OrbActivityUnderstandDelegate
import com.belleria.app.ui.orb.canStartActivityProbeAction

/**
 * 活动默认理解动作交给应用容器执行。
 */
class ActivityUnderstandDelegate(
    private val normalizedActivityId: String,
) : OrbActivityUnderstandDelegate {
    override suspend fun understandActivity(): Result<Unit> {
        // A non-numeric id, including an empty one, fails here before the coordinator is reached.
        val activityId = normalizedActivityId.toLongOrNull()
            ?: return Result.failure(IllegalStateException("暂时没法识别这个活动"))
        // A Skipped run is treated like Success, so the caller sees an error only when the
        // coordinator reports Failure.
        return when (
            AppGraph.floatingIPActionCoordinator.run(
                key = FloatingIPActionKeys.activityProbe(normalizedActivityId),
                source = FloatingIPActionSource.FloatingIP,
                canStart = { it.canStartActivityProbeAction() },
            ) { AppGraph.agentProbeRepository.createActivityProbe(activityId, displayName = null) }
        ) {
            is FloatingIPActionRunResult.Success,
            is FloatingIPActionRunResult.Skipped,
            -> Result.success(Unit)
            is FloatingIPActionRunResult.Failure -> Result.failure(
                IllegalStateException("刚才没能发起活动探查，稍后再试试"),
            )
        }
    }
}
