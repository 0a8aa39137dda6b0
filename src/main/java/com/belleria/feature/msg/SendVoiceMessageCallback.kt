/*
 * Applies the result of sending a voice message to the temporary row keyed by tempId. On success
 * the row takes the server ids, seq, send time, media location and duration, and the list is
 * sorted again. On failure the row is marked failed and an error is shown. Both paths clear the
 * screen-wide sending flag.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.ConversationSettingsPatch
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.feature.msg.ui.resolveOutgoingConfirmedSentAt
import io.openim.android.sdk.models.Message

/**
 * 语音发送回调：更新 tempId 的 running → success/failed，并写回 seq / serverMsgID。
 */
internal suspend fun ChatRoomViewModel.handleSendVoiceMessageResult(
    result: Result<Message?>,
    trimmedPath: String,
    durationSeconds: Int,
    tempId: String,
) {
    result
        .onSuccess { message ->
            val seq = message?.let { readLongField(it, "Seq") }
            val serverMsgID = message?.serverMsgID
            val clientMsgID = message?.clientMsgID
            // If no id can be derived, for example when the message is null, the row keeps tempId
            // so later lookups still find it.
            val messageId = resolveMessageUiId(
                seq = seq,
                clientMsgId = clientMsgID,
                serverMsgId = serverMsgID,
            ).ifBlank { tempId }
            // 依次回退：远端地址 → SDK 本地路径 → 录音文件路径
            val resolvedPath = message?.soundElem?.sourceUrl
                ?: message?.soundElem?.soundPath
                ?: trimmedPath
            // SDK 未返回有效时长时使用录制时长
            val resolvedDuration: Number = message?.soundElem?.duration?.takeIf { it > 0L } ?: durationSeconds
            // Duration example: if the SDK reports 0 and the recording lasted 7 seconds, the meta
            // becomes "7s".
            _uiState.value = _uiState.value.copy(
                isSending = false,
                messages = sortMessages(_uiState.value.messages.map { item ->
                    if (item.id != tempId) {
                        item
                    } else {
                        item.copy(
                            id = messageId,
                            seq = seq,
                            clientMsgId = clientMsgID,
                            serverMsgId = serverMsgID,
                            sentAt = resolveOutgoingConfirmedSentAt(item.sentAt, message?.sendTime),
                            isRead = message?.isRead == true,
                            isSending = false,
                            mediaUrl = resolvedPath,
                            attachmentMeta = "${resolvedDuration}s",
                        )
                    }
                }),
            )
            // After a confirmed send, the saved draft for the active conversation is cleared.
            ImMessageGateway.patchConversationSettings(activeConversationId, ConversationSettingsPatch(draftContent = ""))
            markPrivateChatPermissionPendingRefreshAfterOutgoing()
        }
        .onFailure { error ->
            _uiState.value = _uiState.value.copy(
                isSending = false,
                messages = _uiState.value.messages.map { item ->
                    if (item.id != tempId) {
                        item
                    } else {
                        // Failed rows stay in the list with their temporary id.
                        item.copy(isSending = false, isFailed = true)
                    }
                },
                error = error.message ?: "发送失败",
            )
        }
}
