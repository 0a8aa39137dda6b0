/*
 * Rebuilds the whole chat room UI state from a group conversation snapshot, so fields not taken
 * from it, such as the peer and header subtitle, are reset rather than carried over. Only
 * currentUserId survives from the prior state, plus the shown messages when the group has
 * delivered none.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.SystemGroupInfo
import com.belleria.feature.msg.group.GroupConversationUiState
import com.belleria.feature.msg.group.takeUnlessConsumed

internal fun ChatRoomViewModel.applyGroupConversationState(state: GroupConversationUiState, groupInfo: SystemGroupInfo?) {
    val previousMessages = _uiState.value.messages
    // Keep the already shown messages while the group conversation has delivered none yet.
    val showCachedMessages = state.messages.isEmpty() && previousMessages.isNotEmpty()
    _uiState.value = ChatRoomUiState(
        title = state.title,
        headerSubtitle = "",
        conversationId = state.conversationId.orEmpty(),
        currentUserId = _uiState.value.currentUserId,
        peerUserId = null,
        isGroup = state.isGroup,
        groupMemberCount = state.groupMembers.size.takeIf { it > 0 },
        groupId = state.groupId,
        managedGroupId = groupInfo?.managedGroupId?.trim()?.takeIf { it.isNotEmpty() },
        managedGroupScope = groupInfo?.scope?.trim()?.takeIf { it.isNotEmpty() },
        isLoading = if (showCachedMessages) false else state.isLoading,
        isSending = state.isSending,
        error = state.error,
        messages = if (showCachedMessages) previousMessages else state.messages,
        groupMembers = state.groupMembers,
        botUserId = state.botUserId,
        botDisplayName = state.botDisplayName,
        unreadInsightPromptCandidate = state.unreadInsightPromptCandidate.takeUnlessConsumed(consumedUnreadInsightPromptKey),
        digitalAgentChatEnabled = false,
        peerDigitalDistillEnabled = true,
        peerDigitalDistillLoaded = false,
        canSendPrivateMessage = true
    )
    // Persisting after the replacement means the cache holds this new snapshot.
    persistUiCache()
    // A null or blank conversation id keeps the previous activeConversationId instead of clearing
    // it.
    activeConversationId = state.conversationId?.takeUnless { it.isBlank() } ?: activeConversationId
}
