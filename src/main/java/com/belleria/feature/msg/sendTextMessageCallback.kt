/*
 * Applies a text send result to the chat UI state. On success, the tempId entry takes the
 * confirmed ids, seq and send time, and the list is re-sorted. The settings patch and the
 * permission flag follow, and then two caller flags govern the digital-agent reply state. On
 * failure, the entry is flagged and the error is shown.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.ConversationSettingsPatch
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.feature.msg.ui.resolveOutgoingConfirmedSentAt

import io.openim.android.sdk.models.Message


internal suspend fun ChatRoomViewModel.handleSendTextCallback(result: Result<Message>, shouldStartDigitalAgentReplyCooldown: Boolean, shouldClearDigitalAgentReplyCooldown: Boolean, tempId: String) {
    result.onSuccess { message ->
        val confirmedSeq = message?.let { readLongField(it, "Seq") }
        // Falls back to tempId when no confirmed id resolves to a non-blank value.
        val resolvedId = resolveMessageUiId(
            seq = confirmedSeq,
            clientMsgId = message?.clientMsgID,
            serverMsgId = message?.serverMsgID
        ).ifBlank { tempId }
        _uiState.value = _uiState.value.copy(
            isSending = false,
            messages = sortMessages(
                _uiState.value.messages.map {
                    if (it.id == tempId) {
                        it.copy(
                            id = resolvedId,
                            seq = confirmedSeq,
                            clientMsgId = message?.clientMsgID,
                            serverMsgId = message?.serverMsgID,
                            sentAt = resolveOutgoingConfirmedSentAt(it.sentAt, message?.sendTime),
                            isRead = message?.isRead == true,
                            isSending = false
                        )
                    } else {
                        it
                    }
                }
            )
        )
        ImMessageGateway.patchConversationSettings(
            conversationId = activeConversationId,
            patch = ConversationSettingsPatch("")
        )
        markPrivateChatPermissionPendingRefreshAfterOutgoing()
        // Both flags are checked independently, and clearing runs first, so when both are true the
        // context is dropped before the cooldown starts.
        if (shouldClearDigitalAgentReplyCooldown) {
            pendingDigitalAgentActivityContext = null
        }
        if (shouldStartDigitalAgentReplyCooldown) {
            // Runs only after a successful send, so on failure neither flag has any effect.
            startDigitalAgentReplyCooldown()
        }
    }.onFailure { error ->
        _uiState.value = _uiState.value.copy(
            isSending = false,
            error = error.message ?: "发送失败",
            messages = _uiState.value.messages.map {
                if (it.id == tempId) it.copy(isSending = false, isFailed = true) else it
            }
        )
    }
}
