/*
 * Conversation data with id, type string, title, optional avatar and user or group ids, the max
 * sequence, a last-read sequence override, and mute and top override flags.
 */
package com.belleria.core.im.backend.message

data class ConversationDetail(
    val conversationId: String,
    val conversationType: String,
    val title: String,
    val avatar: String?,
    val userId: String?,
    val groupId: String?,
    val maxSeq: Long,
    val lastReadSeqOverride: Long,
    val muteOverride: Boolean,
    val isTopOverride: Boolean
)
