/*
 * Moshi model for the agent's realtime connection details returned on wakeup.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * All four fields are required strings; expiresAt stays raw text, not a parsed time.
 */
data class WakeupResponseAgentRealtimeConnection(
    @param:Json(name = "agentRealtimeSessionID")
    val agentRealtimeSessionID: String,
    @param:Json(name = "bearerToken")
    val bearerToken: String,
    @param:Json(name = "endpoint")
    val endpoint: String,
    @param:Json(name = "expiresAt")
    val expiresAt: String
)
