/*
 * Carries workstation counts and checks that they are consistent.
 */
package com.belleria.app.ui.assistantshell

data class AssistantShellOverviewWorkstationFacts(
    val busyCount: Int,
    val idleCount: Int,
    val runningTaskCount: Int
) {
    /**
     * False on any negative count or when there are zero workstations.
     */
    val isValid: Boolean
        get() = busyCount >= 0 && idleCount >= 0 && runningTaskCount >= 0 && busyCount + idleCount > 0
}
