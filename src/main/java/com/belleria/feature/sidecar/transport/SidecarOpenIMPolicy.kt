/*
 * Pure decisions for the sidecar transport: whether a baseline timeout is ignored, fails the
 * device or reopens the session, and which same-generation channels stay usable after a key
 * change.
 */
package com.belleria.feature.sidecar.transport

import java.time.Instant

internal fun sidecarDecideBaselineTimeoutAction(
    expectedSessionId: String,
    currentSessionId: String,
    opened: Boolean,
    baselineReceived: Boolean,
    attempt: Int,
    maxAttempts: Int
): SidecarBaselineTimeoutAction = when {
    // Timeouts from a stale session, an unopened session, or after the baseline arrived are
    // ignored.
    expectedSessionId != currentSessionId || !opened || baselineReceived -> SidecarBaselineTimeoutAction.IGNORE
    attempt >= maxAttempts -> SidecarBaselineTimeoutAction.FAIL_DEVICE
    else -> SidecarBaselineTimeoutAction.REOPEN_SESSION
}

internal fun sidecarRetainPreviousChannels(
    previous: List<OpenIMChannel>,
    current: OpenIMChannel,
    incoming: OpenIMChannel,
    now: Instant = Instant.now()
): List<OpenIMChannel> {
    // Only a key change within one generation keeps channels, and only the two unexpired ones that
    // expire latest.
    if (current.generation != incoming.generation || current.keyId == incoming.keyId) return emptyList()
    return (previous + current)
        .filter { it.generation == incoming.generation && it.keyExpiresAt.isAfter(now) }
        .sortedBy { it.keyExpiresAt }
        .takeLast(2)
}

internal fun transportExpiryEpochSecond(instant: Instant): Long = instant.epochSecond
