/*
 * Applies a text send's Result to the entry created under tempId, in the same way as the image
 * path. Success rewrites that entry with the returned ids, sequence, positive send time and read
 * flag, re-sorts the list and then calls patchConversationDraft. Failure only flips the entry to
 * failed, keeps the order and stores the error message or a fixed fallback.
 */
package com.belleria.feature.msg.group

import io.openim.android.sdk.models.Message

internal fun GroupConversationCoordinator.applyTextMessageResult(result: Result<Message?>, tempId: String) {
    result.onSuccess { message ->
        val seq = message?.let { readLongField(it, "Seq") }
        // A blank resolved id falls back to tempId, so the entry keeps a usable key.
        val actualId = resolveMessageUiId(seq, message?.clientMsgID, message?.serverMsgID).ifBlank { tempId }
        // Only a positive sendTime replaces sentAt, so a sendTime of 0 keeps the entry's earlier
        // time.
        _uiState.value.let { state ->
            _uiState.value = state.copy(
                isSending = false,
                messages = sortMessages(
                    state.messages.map { existing ->
                        if (existing.id != tempId) existing
                        else existing.copy(
                            id = actualId,
                            seq = seq,
                            clientMsgId = message?.clientMsgID,
                            serverMsgId = message?.serverMsgID,
                            sentAt = message?.sendTime?.takeIf { it > 0L } ?: existing.sentAt,
                            isRead = message?.isRead == true,
                            isSending = false,
                        )
                    },
                ),
            )
        }
        patchConversationDraft()
    }.onFailure { throwable ->
        _uiState.value.let { state ->
            _uiState.value = state.copy(
                isSending = false,
                messages = state.messages.map { msg ->
                    if (msg.id != tempId) msg
                    else msg.copy(isSending = false, isFailed = true)
                },
                error = throwable.message ?: "发送失败",
            )
        }
    }
}
