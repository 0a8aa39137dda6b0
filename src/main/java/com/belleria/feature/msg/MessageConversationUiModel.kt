/*
 * Carries one conversation row's already-formatted display values in an immutable data class whose
 * generated equality compares every field; omitted optional fields default to null or false.
 */
package com.belleria.feature.msg

import com.belleria.core.im.avatar.AvatarIdentity

data class MessageConversationUiModel(
    val conversationId: String,
    val peerOpenImUserId: String? = null,
    val title: String,
    val subtitle: String,
    val timeLabel: String,
    val avatarIdentity: AvatarIdentity?,
    val isGroup: Boolean,
    val unreadCount: Long,
    val muteOverride: Boolean = false,
    val isTopOverride: Boolean = false,
    val groupId: String? = null,
    val hostBotUserID: String? = null,
    val sessionTypeLabel: String? = null,
)
