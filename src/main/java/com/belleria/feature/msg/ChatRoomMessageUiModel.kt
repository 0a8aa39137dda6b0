/*
 * Describes one chat message row for display: its ids, sending, failed and read flags, content
 * type, media or attachment details and optional card envelope.
 */
package com.belleria.feature.msg

import com.belleria.core.im.card.IMCardEnvelopeV1

/**
 * Only id, text and isMine have no default; messageType falls back to TEXT and sentAt to 0.
 */
data class ChatRoomMessageUiModel(
    val id: String,
    val listItemKey: String? = null,
    val text: String,
    val isMine: Boolean,
    val seq: Long? = null,
    val clientMsgId: String? = null,
    val serverMsgId: String? = null,
    val sentAt: Long = 0L,
    val isRead: Boolean = false,
    val isSending: Boolean = false,
    val isFailed: Boolean = false,
    val messageType: ChatRoomMessageType = ChatRoomMessageType.TEXT,
    val mediaUrl: String? = null,
    val playbackUrl: String? = null,
    val attachmentTitle: String? = null,
    val attachmentMeta: String? = null,
    val senderUserId: String? = null,
    val cardEnvelope: IMCardEnvelopeV1? = null,
    val showDigitalTwinCaption: Boolean = false
)
