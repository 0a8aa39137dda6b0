/*
 * Resolves the single conversation for historyPeer, then loads its newest 20 messages into
 * _uiState. historyInFlightConversationID acts as an ownership token: work continues only while it
 * still equals provisionalConversationID, it is then moved to the resolved ID, and success or a
 * still-owned failure clears it. A call that has been superseded therefore leaves the state alone.
 */
package com.belleria.feature.aiChat

import android.util.Log
import com.belleria.core.im.openim.OpenIMHolder
import kotlinx.coroutines.flow.update

internal suspend fun AiChatViewModel.loadHistoryIfReady(
    historyPeer: String,
    provisionalConversationID: String,
    uid: String,
) {
    // On a resolve failure, the loading flag is cleared only when this call still owns the token.
    val conversation = OpenIMHolder.getOneSingleConversation(historyPeer).getOrElse { error ->
        if (historyInFlightConversationID == provisionalConversationID) {
            historyInFlightConversationID = null
            _uiState.update { it.copy(isHistoryLoading = false) }
        }
        Log.e("AiChatViewModel", "loadHistoryIfReady: resolve conversation failed peer=$historyPeer", error)
        return
    }
    val conversationId = conversation.conversationId
    // A newer load changed the token during the suspending lookup, so this call stops without
    // touching state.
    if (historyInFlightConversationID != provisionalConversationID) return
    // Moving the token to the real ID lets the failure branch check ownership against it.
    historyInFlightConversationID = conversationId
    _uiState.update {
        it.copy(
            conversationID = conversationId,
            isHistoryLoading = true,
        )
    }
    markAgentConversationAsRead(conversationId)

    Log.i("AiChatViewModel", "loadHistoryIfReady: requesting sdk history conversationID=$conversationId")
    val result = OpenIMHolder.getAdvancedHistoryMessageList(conversationId, 20)
    result.onSuccess { page ->
        Log.i("AiChatViewModel", "loadHistoryIfReady: SUCCESS - ${page.messages.size} messages")
        historyInFlightConversationID = null
        // Messages are mapped, greeting items are filtered out, and the rest are sorted oldest
        // first by sentAt.
        val loadedMessages = page.messages
            .map { conversationMessageItemToAiChatMessage(it, uid) }
            .let(::filterTransformSkillGreetingMessages)
            .sortedBy { it.sentAt }
        val agentTailSummary = loadedMessages
            .filter { !it.isMe }
            .takeLast(3)
            .joinToString(" | ") { "${it.id.take(12)}@${it.sentAt}:${it.text.take(40)}" }
        Log.i(
            "cron-im-delivery",
            "loadHistory conversationID=$conversationId historyPeer=$historyPeer recvID=$recvID " +
                "count=${loadedMessages.size} agentTail=[$agentTailSummary] " +
                "(消息 Tab 列表会隐藏 bot_ 会话；cron 提醒应出现在本会话而非第三个 Tab IM 列表)",
        )
        // If the conversation changed while the page loaded, the stale page is dropped. Otherwise
        // carried local messages are merged back in, and an empty page marks the conversation as
        // having no remote history.
        _uiState.update { current ->
            if (current.conversationID != conversationId) return@update current
            val carried = current.messages.filter(::shouldCarryMessageDuringHistoryRefresh)
            current.copy(
                messages = mergeAiChatMessages(loadedMessages + carried),
                isHistoryLoading = false,
                hasMoreOlderHistory = !page.isEnd,
                hasRemoteConversationHistory = loadedMessages.isNotEmpty(),
                hasCheckedRemoteConversationHistory = true,
            )
        }
        resolveImageObjectKeys(loadedMessages, conversationId)
    }
    result.onFailure { error ->
        val ownsToken = historyInFlightConversationID == conversationId
        if (ownsToken) historyInFlightConversationID = null
        Log.e(
            "AiChatViewModel",
            "loadHistoryIfReady: FAILED - ${error.javaClass.simpleName}: ${error.message}",
            error,
        )
        if (ownsToken) _uiState.update { it.copy(isHistoryLoading = false) }
    }
}
