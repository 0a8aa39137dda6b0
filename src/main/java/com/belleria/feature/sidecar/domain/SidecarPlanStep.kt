/*
 * Pairs one plan step's identifier and text with its current status.
 */
package com.belleria.feature.sidecar.domain

data class SidecarPlanStep(
    val id: String,
    val text: String,
    val status: SidecarPlanStepStatus
)
