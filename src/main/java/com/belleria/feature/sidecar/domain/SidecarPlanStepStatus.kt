/*
 * Enumerates the four plan step states, with UNKNOWN as a value of its own.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarPlanStepStatus {
    PENDING,
    IN_PROGRESS,
    COMPLETED,
    UNKNOWN
}
