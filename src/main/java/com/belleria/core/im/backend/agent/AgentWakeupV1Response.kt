/*
 * Parsed wakeup reply; every field is nullable with a null default, so callers must handle any key
 * that is absent.
 */
package com.belleria.core.im.backend.agent

import com.squareup.moshi.Json

data class AgentWakeupV1Response(
    @Json(name = "conversationID") val conversationID: String? = null,
    @Json(name = "agentImUserID") val agentImUserID: String? = null,
    @Json(name = "isReady") val isReady: Boolean? = null,
    @Json(name = "agentRealtimeConnection") val agentRealtimeConnection: AgentRealtimeConnection? = null,
)
