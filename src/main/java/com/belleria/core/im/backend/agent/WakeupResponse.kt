/*
 * Wakeup result whose fields are all nullable and default to null, so any of them may be absent.
 */
package com.belleria.core.im.backend.agent

data class WakeupResponse(
    val conversationID: String? = null,
    val agentImUserID: String? = null,
    val isReady: Boolean? = null,
    val agentRealtimeConnection: AgentRealtimeConnection? = null
)
