package com.belleria.feature.msg

/**
 * Immutable state for a group profile screen: group identity, owner, member count, join status,
 * loading flags and an error message. Only token has no default. primaryActionLabel picks the
 * button text, chat or join, from joined.
 */
data class GroupProfileUiState(
    val token: String,
    val groupScope: String = "",
    val managedGroupId: String = "",
    val groupId: String = "",
    val hostBotUserId: String = "",
    val groupName: String = "",
    val groupAvatar: String? = null,
    val memberCount: Int = 0,
    val ownerMemberId: Long = 0L,
    val ownerName: String = "",
    val ownerAvatar: String? = null,
    val conversationId: String? = null,
    val joined: Boolean = false,
    val isLoading: Boolean = false,
    val isActionLoading: Boolean = false,
    val error: String? = null,
) {
    val primaryActionLabel: String get() = if (joined) "立即聊天" else "加入群聊"
}
