/*
 * Keeps a hosted shadow group's agent alive. On each interval it sends a heartbeat; on any failure
 * it reports not-ready and tries a wakeup, then reports readiness from the wakeup reply. The loop
 * runs until the calling scope is cancelled. The caller learns of readiness only through
 * onAgentReadinessChanged.
 */
package com.belleria.feature.msg

import android.util.Log
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runHostedUserHeartbeat(
    conversationID: String,
    groupId: String,
    hostBotUserID: String,
    groupScope: String,
    onAgentReadinessChanged: (Boolean) -> Unit,
) {
    while (isActive) {
        // Waits before sending, so the first heartbeat goes out 35 seconds after start, not at
        // once.
        delay(GROUP_AGENT_HEARTBEAT_INTERVAL_MS)
        val heartbeatResult = AgentRepository.heartbeatGroup(
            groupID = groupId,
            conversationID = conversationID,
            hostBotUserID = hostBotUserID,
            groupScope = groupScope,
            baseUrl = AppEnvironment.agentBaseUrl,
        )
        if (heartbeatResult.getOrNull()?.ok == true) {
            onAgentReadinessChanged(true)
            continue
        }
        onAgentReadinessChanged(false)
        heartbeatResult.exceptionOrNull()?.let { throwable ->
            Log.w(TAG, "hosted shadow group heartbeat failed; trying wakeup", throwable)
        }
        AgentRepository.wakeupGroup(
            groupID = groupId,
            conversationID = conversationID,
            hostBotUserID = hostBotUserID,
            groupScope = groupScope,
            baseUrl = AppEnvironment.agentBaseUrl,
        ).onSuccess { wakeResponse ->
            onAgentReadinessChanged(wakeResponse.isReady == true)
        }.onFailure { throwable ->
            Log.w(TAG, "recover hosted shadow group wakeup failed", throwable)
        }
    }
}

private const val TAG = "ChatRoomViewModel"
