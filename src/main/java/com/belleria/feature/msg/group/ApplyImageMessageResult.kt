/*
 * Folds the outcome of an image send into the UI state for the entry created under tempId. On
 * success that entry gets the returned ids, sequence, send time and read flag. The list is then
 * re-sorted because ids and times changed, and patchConversationDraft runs. On failure the entry
 * is only flagged as failed in place, and the error text is stored.
 */
package com.belleria.feature.msg.group

import io.openim.android.sdk.models.Message

internal fun GroupConversationCoordinator.applyImageMessageResult(result: Result<Message?>, tempId: String) {
    // A successful but null message still clears the sending flags: seq and both ids become null,
    // isRead becomes false, and sentAt keeps its earlier value.
    result.onSuccess { message ->
        val seq = message?.let { readLongField(it, "Seq") }
        val actualId = resolveMessageUiId(seq, message?.clientMsgID, message?.serverMsgID).ifBlank { tempId }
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
