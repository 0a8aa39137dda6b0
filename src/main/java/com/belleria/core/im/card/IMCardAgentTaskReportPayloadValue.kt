/*
 * Wraps a task report payload so it counts as an IMCardPayload.
 */
package com.belleria.core.im.card

data class IMCardAgentTaskReportPayloadValue(
    val value: IMCardAgentTaskReportPayload
) : IMCardPayload
