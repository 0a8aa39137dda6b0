/*
 * Holds one immutable snapshot of the chat room screen's state, covering shared, group-only and
 * private-chat-only values. Every field has a default, so a no-argument instance is a valid
 * starting state; as a data class, a changed state is made with copy.
 */
package com.belleria.feature.msg

import com.belleria.feature.msg.group.GroupUnreadInsightPromptCandidate

/**
 * Defaults are empty, false or null, except canSendPrivateMessage, which starts true so private
 * sending is allowed until set otherwise. Nullable fields such as peerIsOpenImFriend and
 * groupMemberCount use null as "not loaded" or "not applicable".
 */
data class ChatRoomUiState(
    val title: String = "",
    val headerSubtitle: String = "",
    val conversationId: String = "",
    val currentUserId: String? = null,
    val peerUserId: String? = null,
    val isGroup: Boolean = false,
    val groupMemberCount: Int? = null,
    val groupId: String? = null,
    val managedGroupId: String? = null,
    val managedGroupScope: String? = null,
    val isLoading: Boolean = false,
    val isSending: Boolean = false,
    val error: String? = null,
    val messages: List<ChatRoomMessageUiModel> = emptyList(),
    val groupMembers: List<Pair<String, String>> = emptyList(),
    val botUserId: String? = null,
    val botDisplayName: String? = null,
    val unreadInsightPromptCandidate: GroupUnreadInsightPromptCandidate? = null,
    // 私聊：AI 分身聊天
    val digitalAgentChatEnabled: Boolean = false,
    val peerDigitalDistillLoaded: Boolean = false,
    val peerDigitalDistillEnabled: Boolean = false,
    /**
     * 私聊口径下二者是否已互为 OpenIM 好友。
     * null 表示未加载。
     */
    val peerIsOpenImFriend: Boolean? = null,
    /** 单聊标题上的在线/不在线角标；null 表示不展示。 */
    val peerPresenceBadgeState: PrivateChatPeerPresenceBadgeState? = null,
    val isWaitingDigitalAgentReply: Boolean = false,
    // 私聊：是否允许发单聊
    val canSendPrivateMessage: Boolean = true,
    // 仅非空时展示次级引导
    val privateSendBlockReasonMessage: String? = null
)
