/*
 * Display data for one relationship list row. The last three fields give the target ID to open,
 * whether that target is a group or a private chat, and an optional host bot user ID for groups,
 * which defaults to null.
 */
package com.belleria.feature.msg.ui.model

import com.belleria.core.im.avatar.AvatarIdentity

data class RelationshipItemUiModel(
    val id: String,
    val title: String,
    val subtitle: String,
    val avatarUrl: String? = null,
    val badge: String? = null,
    val actionText: String = "进入",
    val useRoundedSquareAvatar: Boolean = false,
    val avatarIdentity: AvatarIdentity? = null,
    /** 进入私聊/群聊的目标 ID。 */
    val chatTargetId: String = "",
    /** 是否群聊。 */
    val isGroupChat: Boolean = false,
    /** 群聊的宿主机器人用户 ID。 */
    val hostBotUserIdForGroup: String? = null
)
