/*
 * Completes an outgoing send by replacing the optimistic message, found by tempId, with the
 * server-confirmed ids, seq, send time and read flag. It then clears the conversation draft and
 * marks private chat permission for refresh.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.ConversationSettingsPatch
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.feature.msg.ui.resolveOutgoingConfirmedSentAt

import io.openim.android.sdk.models.Message

internal suspend fun ChatRoomViewModel.applySentCardMessages(message: Message?, tempId: String) {
    // A null message leaves seq null and the ids fall back to tempId, so the entry keeps its
    // temporary id but still stops sending.
    val confirmedSeq = message?.let { readLongField(it, "Seq") }
    val confirmedMessageId = resolveMessageUiId(
        seq = confirmedSeq,
        clientMsgId = message?.clientMsgID,
        serverMsgId = message?.serverMsgID
    ).ifBlank { tempId }
    _uiState.value = _uiState.value.copy(
        isSending = false,
        messages = sortMessages(
            _uiState.value.messages.map { current ->
                if (current.id != tempId) {
                    current
                } else {
                    current.copy(
                        id = confirmedMessageId,
                        seq = confirmedSeq,
                        clientMsgId = message?.clientMsgID,
                        serverMsgId = message?.serverMsgID,
                        sentAt = resolveOutgoingConfirmedSentAt(current.sentAt, message?.sendTime),
                        isRead = message?.isRead == true,
                        isSending = false
                    )
                }
            }
        )
    )
    // The draft is cleared on activeConversationId rather than a parameter, so it targets
    // whichever conversation is active at this point.
    ImMessageGateway.patchConversationSettings(
        conversationId = activeConversationId,
        patch = ConversationSettingsPatch(draftContent = "")
    )
    markPrivateChatPermissionPendingRefreshAfterOutgoing()
}
