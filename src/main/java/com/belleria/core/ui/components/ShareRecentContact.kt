package com.belleria.core.ui.components

/**
 * 单聊 / 群聊的「最近分享」联系人。
 *
 * @property userId 联系人 ID。
 * @property displayName 联系人展示名。
 * @property avatarUrl 头像 URL。
 * @property target 该联系人对应的统一会话目标（单聊或群聊）。
 */
data class ShareRecentContact(
    val userId: String,
    val displayName: String,
    val avatarUrl: String?,
    val target: ShareImConversationTarget,
)
