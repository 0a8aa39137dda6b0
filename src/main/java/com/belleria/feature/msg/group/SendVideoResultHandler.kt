/*
 * Settles a video send against the optimistic row whose id is tempId in the coordinator's UI
 * state. On success that row takes the message's ids, seq and send time, and the list is re-sorted
 * before the draft is patched. On failure the row is flagged failed in place and the error is set.
 * Either way isSending is cleared.
 */
package com.belleria.feature.msg.group

import io.openim.android.sdk.models.Message

// Swaps the temporary video message for the sent one, or marks it as failed.
internal fun handleSendVideoResult(
    c: GroupConversationCoordinator,
    tempId: String,
    r: Result<Message?>,
) {
    r.onSuccess { msg ->
        val seq = msg?.let { c.readLongField(it, "Seq") }
        // A blank resolved id falls back to tempId, so the row keeps an id.
        val id = c.resolveMessageUiId(seq, msg?.clientMsgID, msg?.serverMsgID).ifBlank { tempId }
        c._uiState.value = c._uiState.value.copy(
            isSending = false,
            messages = c.sortMessages(
                c._uiState.value.messages.map { m ->
                    if (m.id == tempId) {
                        // A missing or zero send time keeps the local sentAt; a null message
                        // leaves isRead false.
                        m.copy(
                            id = id,
                            seq = seq,
                            clientMsgId = msg?.clientMsgID,
                            serverMsgId = msg?.serverMsgID,
                            sentAt = msg?.sendTime?.takeIf { it > 0L } ?: m.sentAt,
                            isRead = msg?.isRead ?: false,
                            isSending = false,
                        )
                    } else {
                        m
                    }
                },
            ),
        )
        c.patchConversationDraft()
    }.onFailure { e: Throwable ->
        c._uiState.value = c._uiState.value.copy(
            isSending = false,
            messages = c._uiState.value.messages.map { m ->
                if (m.id == tempId) {
                    m.copy(isSending = false, isFailed = true)
                } else {
                    m
                }
            },
            error = e.message ?: "发送失败",
        )
    }
}
