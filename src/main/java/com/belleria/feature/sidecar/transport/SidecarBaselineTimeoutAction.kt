/*
 * Three outcomes for a baseline timeout: ignore it, reopen the session, or fail the device.
 */
package com.belleria.feature.sidecar.transport

enum class SidecarBaselineTimeoutAction {
    IGNORE,
    REOPEN_SESSION,
    FAIL_DEVICE,
}
