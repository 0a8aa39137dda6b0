/*
 * Applies an image send result to the chat UI state. On success, the optimistic entry keyed by
 * tempId takes the confirmed ids, seq and send time, and the list is re-sorted. The conversation
 * settings patch and the permission-refresh flag follow. On failure, that entry is flagged as
 * failed and the error is shown.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.ConversationSettingsPatch
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.feature.msg.ui.resolveOutgoingConfirmedSentAt

import io.openim.android.sdk.models.Message

internal suspend fun ChatRoomViewModel.handleSendImageCallback(result: Result<Message>, tempId: String) {
    result.onSuccess { message ->
        val confirmedSeq = message?.let { readLongField(it, "Seq") }
        // If every id is missing and the resolved id is blank, the entry keeps tempId.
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
    }.onFailure { error ->
        _uiState.value = _uiState.value.copy(
            isSending = false,
            error = error.message ?: "发送失败",
            messages = _uiState.value.messages.map {
                // The list is not re-sorted here, so ids and timestamps stay as before.
                if (it.id == tempId) it.copy(isSending = false, isFailed = true) else it
            }
        )
    }
}
