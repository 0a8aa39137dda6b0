/*
 * Wakes the digital agent for a conversation and copies the result into the toggle store, the UI
 * state and its cache. Only a successful wakeup starts the periodic heartbeat.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment

/**
 * 开启数字分身会话：调用后端唤醒，启动心跳。
 */
internal suspend fun ChatRoomViewModel.enableDigitalAgentChat(
    conversationID: String,
    ownerMemberID: String,
) {
    val baseUrl = AppEnvironment.agentBaseUrl
    AgentRepository.wakeupDigitalAgent(
        baseUrl = baseUrl,
        conversationID = conversationID,
        ownerMemberID = ownerMemberID,
    ).onFailure { error ->
        PrivateDigitalAgentToggleStore.setEnabled(ownerMemberID, false)
        // If the exception has no message, the user sees the fixed fallback text.
        _uiState.value = _uiState.value.copy(
            error = error.message ?: "数字分身唤醒失败",
        )
        persistUiCache()
    }.onSuccess {
        // Only one of the two branches runs, so this is the only place where the stored toggle
        // becomes true.
        PrivateDigitalAgentToggleStore.setEnabled(ownerMemberID, true)
        _uiState.value = _uiState.value.copy(
            error = null,
            digitalAgentChatEnabled = true,
        )
        persistUiCache()
        startDigitalAgentHeartbeat(
            conversationId = conversationID,
            ownerUserId = ownerMemberID,
        )
    }
}
