/*
 * Swaps a card message's temporary UI entry for the confirmed one once the send returns. The entry
 * with id tempId takes the returned ids, sequence, send time and read flag, the list is re-sorted,
 * and patchConversationDraft runs after the state write.
 */
package com.belleria.feature.msg.group

import io.openim.android.sdk.models.Message

internal fun GroupConversationCoordinator.applyCardMessageSent(message: Message?, tempId: String) {
    val seq = message?.let { readLongField(it, "Seq") }
    // A null message or a blank resolved id keeps tempId, so the entry still has a usable key.
    val actualId = resolveMessageUiId(seq, message?.clientMsgID, message?.serverMsgID).ifBlank { tempId }
    _uiState.value.let { state ->
        _uiState.value = state.copy(
            isSending = false,
            messages = sortMessages(
                state.messages.map { message2 ->
                    if (message2.id != tempId) {
                        message2
                    } else {
                        message2.copy(
                            id = actualId,
                            seq = seq,
                            clientMsgId = message?.clientMsgID,
                            serverMsgId = message?.serverMsgID,
                            sentAt = message?.sendTime?.takeIf { it > 0L } ?: message2.sentAt,
                            isRead = message?.isRead == true,
                            isSending = false,
                        )
                    }
                },
            ),
        )
        patchConversationDraft()
    }
}
