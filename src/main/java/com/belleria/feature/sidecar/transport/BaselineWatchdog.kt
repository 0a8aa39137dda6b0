/*
 * Waits ten seconds, traces a baseline timeout for the device and session, then calls
 * handleBaselineTimeout.
 */
package com.belleria.feature.sidecar.transport

import kotlinx.coroutines.delay

private suspend fun SidecarOpenIMRealtimeTransport.baselineWatchdog(deviceId: String, sessionId: String) {
    // Cancelling the coroutine during this delay skips both the trace and the timeout handling.
    delay(10_000L)
    trace("baseline_timeout", "device=$deviceId session=$sessionId")
    handleBaselineTimeout(deviceId, sessionId)
}
