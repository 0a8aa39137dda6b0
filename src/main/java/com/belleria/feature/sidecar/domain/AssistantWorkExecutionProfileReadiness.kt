/*
 * Tracks execution-profile loading; only NOT_REQUIRED and READY let a turn start.
 */
package com.belleria.feature.sidecar.domain

enum class AssistantWorkExecutionProfileReadiness {
    NOT_REQUIRED,
    LOADING,
    READY,
    FAILED;

    val allowsTurnStart: Boolean
        get() = this == NOT_REQUIRED || this == READY
}
