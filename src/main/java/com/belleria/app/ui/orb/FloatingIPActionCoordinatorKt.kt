/*
 * Member and activity probes share one start rule. A run is refused while one is already Running.
 * Otherwise it starts only when the button presentation for the last successful probe status is
 * StartProbe.
 */
@file:JvmName("FloatingIPActionCoordinatorKt")

package com.belleria.app.ui.orb

import com.belleria.app.ui.explore.ExploreProbeButtonPresentation
import com.belleria.app.ui.explore.ExploreProbeSupport
import com.belleria.app.ui.explore.ExploreProbeTargetStatus

fun FloatingIPActionState?.canStartMemberProbeAction(): Boolean = canStartProbeAction()

fun FloatingIPActionState?.canStartActivityProbeAction(): Boolean = canStartProbeAction()

private fun FloatingIPActionState?.canStartProbeAction(): Boolean {
    if (this is FloatingIPActionState.Running) return false
    // Null, Idle, Failed, or a Success whose result is not an ExploreProbeTargetStatus all pass a
    // null status to buttonPresentation.
    val status = ((this as? FloatingIPActionState.Success)?.result as? ExploreProbeTargetStatus)
    return ExploreProbeSupport.buttonPresentation(status) == ExploreProbeButtonPresentation.StartProbe
}
