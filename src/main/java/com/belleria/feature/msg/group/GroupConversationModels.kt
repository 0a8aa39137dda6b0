package com.belleria.feature.msg.group

import com.belleria.core.im.backend.message.ConversationDetail
import com.belleria.core.im.backend.message.ConversationMessageItem
import com.belleria.feature.msg.ChatRoomMessageUiModel

/**
 * Screen state of one group conversation, as the coordinator builds it.
 */
data class GroupConversationUiState(
    val title: String = "",
    val groupId: String? = null,
    val conversationId: String? = null,
    val isGroup: Boolean = true,
    val isLoading: Boolean = false,
    val isSending: Boolean = false,
    val error: String? = null,
    val messages: List<ChatRoomMessageUiModel> = emptyList(),
    val groupMembers: List<Pair<String, String>> = emptyList(),
    val botUserId: String? = null,
    val botDisplayName: String? = null,
    val unreadInsightPromptCandidate: GroupUnreadInsightPromptCandidate? = null,
)

/**
 * Offer to summarise the unread part of a group chat; promptKey identifies one offer
 * (conversation and newest unread seq), so a consumed offer is not shown again.
 */
data class GroupUnreadInsightPromptCandidate(
    val promptKey: String,
    val conversationId: String,
    val groupId: String?,
    val unreadCount: Int,
)

/** Drops the candidate when its key was already consumed. */
fun GroupUnreadInsightPromptCandidate?.takeUnlessConsumed(consumedPromptKey: String?): GroupUnreadInsightPromptCandidate? =
    this?.takeUnless { consumedPromptKey != null && it.promptKey == consumedPromptKey }

/**
 * A candidate when the loaded page holds messages from other members (not the bot) newer than
 * the read position.
 */
fun resolveGroupUnreadInsightPromptCandidate(
    detail: ConversationDetail,
    messages: List<ConversationMessageItem>,
    botUserId: String?,
    conversationGroupId: String?,
): GroupUnreadInsightPromptCandidate? {
    val unread = messages.filter { it.seq > detail.lastReadSeqOverride && it.sendId != botUserId }
    val newestSeq = unread.maxOfOrNull { it.seq } ?: return null
    return GroupUnreadInsightPromptCandidate(
        promptKey = "${detail.conversationId}:$newestSeq",
        conversationId = detail.conversationId,
        groupId = conversationGroupId,
        unreadCount = unread.size,
    )
}
