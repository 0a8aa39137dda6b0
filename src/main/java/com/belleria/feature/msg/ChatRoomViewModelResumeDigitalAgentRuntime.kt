/*
 * Wakes the digital agent for a conversation and owner, starting its heartbeat only after the
 * wakeup succeeds.
 */
package com.belleria.feature.msg

import android.util.Log

import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment

internal suspend fun ChatRoomViewModel.resumeDigitalAgentRuntimeIfNeeded(conversationId: String, ownerMemberId: String) {
    AgentRepository.wakeupDigitalAgent(
        baseUrl = AppEnvironment.agentBaseUrl,
        conversationID = conversationId,
        ownerMemberID = ownerMemberId
    )
        .onSuccess {
            startDigitalAgentHeartbeat(conversationId = conversationId, ownerUserId = ownerMemberId)
        }
        .onFailure { throwable ->
            Log.w("ChatRoomViewModel", "resume digital agent wakeup failed", throwable)
            // On failure, the stored toggle for this owner is switched off and the UI flag is
            // cleared with an error, using a fallback text when the throwable has no message. The
            // cache is then persisted so the stored toggle and the cached state agree.
            PrivateDigitalAgentToggleStore.setEnabled(peerMemberId = ownerMemberId, enabled = false)
            _uiState.value = _uiState.value.copy(
                error = throwable.message ?: "数字分身唤醒失败",
                digitalAgentChatEnabled = false
            )
            persistUiCache()
        }
}
