/*
 * Heartbeat reply; ok is false when it is built without a value.
 */
package com.belleria.core.im.backend.agent

data class HeartbeatResponse(
    val ok: Boolean = false,
)
