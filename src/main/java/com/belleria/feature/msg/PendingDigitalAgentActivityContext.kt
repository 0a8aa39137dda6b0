/*
 * Holds an activity id and an auto-enable flag queued for a peer's chat.
 */
package com.belleria.feature.msg

data class PendingDigitalAgentActivityContext(
    val activityId: String,
    val autoEnable: Boolean = true,
)
