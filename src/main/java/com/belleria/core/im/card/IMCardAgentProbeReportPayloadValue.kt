/*
 * Wraps a probe report payload so it counts as an IMCardPayload.
 */
package com.belleria.core.im.card

data class IMCardAgentProbeReportPayloadValue(
    val value: IMCardAgentProbeReportPayload
) : IMCardPayload
