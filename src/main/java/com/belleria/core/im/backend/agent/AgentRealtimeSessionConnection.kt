package com.belleria.core.im.backend.agent

import java.time.Instant

/**
 * isUsable needs more than 30 seconds left. With expiresAt at 100s, a check at 70s gives false and
 * one at 69s gives true.
 */
data class AgentRealtimeSessionConnection(
    val conversationID: String,
    val agentRealtimeSessionID: String,
    val endpoint: String,
    val bearerToken: String,
    val expiresAt: Instant
) {
    // A session that expires within the next 30 seconds is no longer considered usable.
    fun isUsable(now: Instant = Instant.now()): Boolean = expiresAt.isAfter(now.plusSeconds(30))
}
