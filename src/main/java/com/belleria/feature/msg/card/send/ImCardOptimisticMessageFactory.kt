/*
 * Builds the local placeholder message shown while a card is still being sent, before the SDK
 * returns the real message.
 */
package com.belleria.feature.msg.card.send

import com.belleria.feature.msg.ChatRoomMessageType
import com.belleria.feature.msg.ChatRoomMessageUiModel
import com.belleria.feature.msg.IMCardMessageDraft

object ImCardOptimisticMessageFactory {
    fun create(
        tempId: String,
        currentUserId: String?,
        draft: IMCardMessageDraft,
    ): ChatRoomMessageUiModel {
        // The placeholder shows the draft's preview text, not its envelope.
        val preview = draft.previewText
        // tempId fills both id and clientMsgId, so callers can match this placeholder later by one
        // key. A blank user id becomes null, so "  " gives no sender id.
        return ChatRoomMessageUiModel(
            id = tempId,
            clientMsgId = tempId,
            text = preview,
            isMine = true,
            sentAt = System.currentTimeMillis(),
            isSending = true,
            messageType = ChatRoomMessageType.CARD,
            senderUserId = currentUserId?.takeIf { it.isNotBlank() },
            cardEnvelope = draft.envelope,
        )
    }
}
