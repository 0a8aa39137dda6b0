/*
 * Holds one conversation message: its sequence, sender and receiver ids, send time, content type
 * and content, plus an optional client id, avatar and attachment details that default to null.
 */
package com.belleria.core.im.backend.message

data class ConversationMessageItem(
    val seq: Long,
    val sendId: String,
    val recvId: String,
    val clientMsgId: String? = null,
    val senderAvatarUrl: String? = null,
    val sendTime: Long,
    val contentType: Int,
    val content: String,
    val ex: String?,
    val attachmentUrl: String? = null,
    val attachmentPath: String? = null,
    val attachmentName: String? = null,
    val attachmentSize: Long? = null,
    val attachmentDuration: Long? = null,
    val attachmentWidth: Int? = null,
    val attachmentHeight: Int? = null,
    val msgFrom: Int? = null
)
