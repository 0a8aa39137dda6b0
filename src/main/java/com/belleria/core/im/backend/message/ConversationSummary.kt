/*
 * Holds one conversation's summary: names, last-message preview, type and time, unread count,
 * highest sequence, and optional title, avatar, peer and group ids.
 */
package com.belleria.core.im.backend.message

data class ConversationSummary(
    val conversationId: String,
    val conversationType: String,
    val displayName: String,
    val title: String?,
    val avatar: String?,
    val lastMessagePreview: String,
    val lastMessageAt: Long,
    val unreadCount: Long,
    val muteOverride: Boolean = false,
    val isTopOverride: Boolean = false,
    val peerUserId: String?,
    val groupId: String?,
    val maxSeq: Long,
    val lastMessageType: String
)
