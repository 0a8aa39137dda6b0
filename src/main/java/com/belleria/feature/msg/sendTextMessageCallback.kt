package com.belleria.feature.msg

import com.belleria.core.im.backend.message.ConversationSettingsPatch
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.feature.msg.ui.resolveOutgoingConfirmedSentAt

import io.openim.android.sdk.models.Message

import kotlin.jvm.internal.Ref

private suspend fun ChatRoomViewModel.sendTextMessageCallback(result: Result<Message>, consumePendingActivityContextAfterSuccess: Ref.BooleanRef, startDigitalAgentCooldownAfterSuccess: Ref.BooleanRef, tempId: String) {
    result.onSuccess { message ->
        val confirmedSeq = message?.readLongField("Seq")
        // Falls back to tempId when the resolved id is blank.
        val resolvedId = resolveMessageUiId(
            seq = confirmedSeq,
            clientMsgId = message?.clientMsgID,
            serverMsgId = message?.serverMsgID
        ).ifBlank { tempId }
        // Sorting follows the swap since the confirmed seq and sentAt may reorder the row.
        _uiState.value = _uiState.value.copy(
            sending = false,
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
                            pending = false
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
        // Flags are read from refs when the result arrives, so later changes by the caller still
        // count.
        if (consumePendingActivityContextAfterSuccess.element) {
            pendingDigitalAgentActivityContext = null
        }
        // Cooldown starts only on success; on failure the pending context also stays set.
        if (startDigitalAgentCooldownAfterSuccess.element) {
            startDigitalAgentReplyCooldown()
        }
    }.onFailure { error ->
        _uiState.value = _uiState.value.copy(
            sending = false,
            errorMessage = error.message ?: "发送失败",
            messages = _uiState.value.messages.map {
                if (it.id == tempId) it.copy(pending = false, failed = true) else it
            }
        )
    }
}
