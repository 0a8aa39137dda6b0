/*
 * Keeps a digital-agent session alive by pinging the backend every 35 seconds until the calling
 * coroutine scope is cancelled. A failed ping is logged and the loop goes on.
 */
package com.belleria.feature.msg

import android.util.Log
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 数字分身心跳协程（每 35 秒）。
 */
internal suspend fun CoroutineScope.digitalAgentHeartbeat(
    conversationID: String,
    ownerMemberID: String,
) {
    while (isActive) {
        // The wait comes before each ping, so the first heartbeat is sent 35 seconds after start.
        // Cancelling the scope during the wait ends the loop.
        delay(35_000L)
        AgentRepository.heartbeatDigitalAgent(
            baseUrl = AppEnvironment.agentBaseUrl,
            conversationID = conversationID,
            ownerMemberID = ownerMemberID,
        ).onFailure { error ->
            Log.w("ChatRoomViewModel", "digital agent heartbeat failed", error)
        }
    }
}
