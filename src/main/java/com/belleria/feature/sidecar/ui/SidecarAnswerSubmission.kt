/*
 * Four named states for an answer submission: editing, submitting, accepted, check required.
 */
package com.belleria.feature.sidecar.ui

enum class SidecarAnswerSubmission {
    EDITING,
    SUBMITTING,
    ACCEPTED,
    CHECK_REQUIRED,
}
