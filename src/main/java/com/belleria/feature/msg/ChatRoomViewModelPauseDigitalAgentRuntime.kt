/*
 * Closes the digital agent for a conversation and owner on pause; a failed close is only logged,
 * so nothing reaches the UI state.
 */
package com.belleria.feature.msg

import android.util.Log

import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment

internal suspend fun ChatRoomViewModel.pauseDigitalAgentRuntimeOnly(conversationId: String, ownerMemberId: String) {
    AgentRepository.closeDigitalAgent(
        baseUrl = AppEnvironment.agentBaseUrl,
        conversationID = conversationId,
        ownerMemberID = ownerMemberId
    )
        .onFailure {
            Log.w("ChatRoomViewModel", "closeDigitalAgent on pause failed", it)
        }
}
