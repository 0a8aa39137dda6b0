/*
 * Snapshot of a goal: its objective, its status and the seconds used.
 */
package com.belleria.feature.sidecar.domain

data class SidecarGoalState(
    val objective: String,
    val status: SidecarGoalStatus,
    val timeUsedSeconds: Long
)
