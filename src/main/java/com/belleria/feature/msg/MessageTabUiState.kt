/*
 * Holds one immutable snapshot of the message tab's screen state, which callers replace with
 * copies.
 */
package com.belleria.feature.msg

import com.belleria.feature.msg.ui.model.MessageHomeTab
import com.belleria.feature.msg.ui.model.RelationshipSectionUiModel

/**
 * Conversation, IM readiness and relationship failures keep separate error fields, so one can fail
 * while the others still show. With all defaults it shows the conversation tab, no data, IM off
 * and nothing loading.
 */
data class MessageTabUiState(
    val homeTab: MessageHomeTab = MessageHomeTab.CONVERSATION,
    val conversations: List<MessageConversationUiModel> = emptyList(),
    val noticeAggregates: List<MessageNoticeAggregateUiModel> = emptyList(),
    val likeNoticeCount: Int = 0,
    val followNoticeCount: Int = 0,
    val commentNoticeCount: Int = 0,
    val imEnabled: Boolean = false,
    val hasLoadedConversations: Boolean = false,
    val isAwaitingImReady: Boolean = false,
    val isLoading: Boolean = false,
    val isPullRefreshing: Boolean = false,
    val error: String? = null,
    val imReadyError: String? = null,
    val relationshipSections: List<RelationshipSectionUiModel> = emptyList(),
    val relationshipError: String? = null
)
