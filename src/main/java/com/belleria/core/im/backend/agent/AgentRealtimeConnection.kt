/*
 * Realtime agent session connection details, with expiresAt kept as an unparsed string.
 */
package com.belleria.core.im.backend.agent

data class AgentRealtimeConnection(
    val agentRealtimeSessionID: String,
    val endpoint: String,
    val bearerToken: String,
    val expiresAt: String
)
