/*
 * Loads the 20 messages that precede startMessage and prepends them to the current list, recording
 * anchorMessage's ID as the scroll target. Success and failure both clear isOlderHistoryLoading,
 * and hasMoreOlderHistory follows the page's isEnd flag.
 */
package com.belleria.feature.aiChat

import android.util.Log
import com.belleria.core.im.openim.OpenIMHolder
import io.openim.android.sdk.models.Message
import kotlinx.coroutines.flow.update

/**
 * Prepends the page that precedes startMessage. The anchor's ID is stored as
 * olderHistoryScrollTargetId.
 */
internal suspend fun AiChatViewModel.loadOlderHistoryIfNeeded(
    conversationId: String,
    startMessage: Message,
    uid: String,
    anchorMessage: AiChatMessage,
) {
    val result = OpenIMHolder.getAdvancedHistoryMessageList(
        conversationID = conversationId,
        count = 20,
        startMessage = startMessage,
    )
    result.onSuccess { page ->
        val olderMessages = page.messages
            .map { conversationMessageItemToAiChatMessage(it, uid) }
            .let(::filterTransformSkillGreetingMessages)
            .sortedBy { it.sentAt }
        // olderMessages goes before current.messages so the merged list stays oldest first.
        _uiState.update { current ->
            current.copy(
                messages = mergeAiChatMessages(olderMessages + current.messages),
                isOlderHistoryLoading = false,
                hasMoreOlderHistory = !page.isEnd,
                olderHistoryScrollTargetId = anchorMessage.id,
            )
        }
        // Image keys are resolved over the whole merged list, not only the new page.
        resolveImageObjectKeys(_uiState.value.messages, conversationId)
    }
    result.onFailure { error ->
        Log.e(
            "AiChatViewModel",
            "loadOlderHistoryIfNeeded: FAILED - ${error.javaClass.simpleName}: ${error.message}",
            error,
        )
        // isOlderHistoryLoading is cleared on both success and failure.
        _uiState.update { it.copy(isOlderHistoryLoading = false) }
    }
}
