/*
 * Asks the agent backend to close the digital-agent session for one conversation and owner. A
 * failed call is only logged, and UI state and stored toggles stay unchanged.
 */
package com.belleria.feature.msg

import android.util.Log
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment

/**
 * 关闭数字分身会话：调用后端关闭，失败时仅记录日志。
 */
internal suspend fun ChatRoomViewModel.closeDigitalAgentChat(
    conversationID: String,
    ownerMemberID: String,
) {
    val baseUrl = AppEnvironment.agentBaseUrl
    AgentRepository.closeDigitalAgent(
        baseUrl = baseUrl,
        conversationID = conversationID,
        ownerMemberID = ownerMemberID,
    ).onFailure { error ->
        Log.w("ChatRoomViewModel", "closeDigitalAgent failed", error)
    }
}
