/*
 * Response model for a wakeup call, read from JSON by Moshi.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * agentImUserID and isReady have no defaults, so JSON lacking them fails to parse; the other two
 * may be absent.
 */
data class WakeupResponse(
    @param:Json(name = "agentImUserID")
    val agentImUserID: String,
    @param:Json(name = "isReady")
    val isReady: Boolean,
    @param:Json(name = "agentRealtimeConnection")
    val agentRealtimeConnection: WakeupResponseAgentRealtimeConnection? = null,
    @param:Json(name = "conversationID")
    val conversationID: String? = null
)
