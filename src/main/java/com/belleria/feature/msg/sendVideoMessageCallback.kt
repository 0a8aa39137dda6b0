/*
 * Applies a video send result to the chat UI state. On success, the tempId entry takes the
 * confirmed ids, seq and send time, the list is re-sorted, and the conversation settings are
 * patched. Unlike the image and text callbacks, it does not call
 * markPrivateChatPermissionPendingRefreshAfterOutgoing. On failure, that entry is flagged and the
 * error is shown.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.ConversationSettingsPatch
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.feature.msg.ui.resolveOutgoingConfirmedSentAt

import io.openim.android.sdk.models.Message

internal suspend fun ChatRoomViewModel.handleSendVideoCallback(result: Result<Message>, tempId: String) {
    result.onSuccess { message ->
        val confirmedSeq = message?.let { readLongField(it, "Seq") }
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
                        // Only the optimistic entry is replaced, and
                        // resolveOutgoingConfirmedSentAt receives its local sentAt alongside the
                        // server sendTime.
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
