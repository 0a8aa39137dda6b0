package com.belleria.feature.msg

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.MessageNoticeType
import com.belleria.core.im.backend.message.SystemGroupInfo
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.ImConversationListReadyResult

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * 消息 Tab ViewModel：提供会话操作与刷新能力。
 */
class MessageTabViewModel : ViewModel() {

    enum class RefreshTrigger {
        Manual,
    }

    /** 将会话从本地列表隐藏；成功后提示并手动刷新，失败时提示错误信息。 */
    fun hideConversationFromList(conversationId: String) {
        viewModelScope.launch {
            // The id is trimmed before the blank check, so an id of only spaces is refused here
            // with a message and never reaches OpenIMHolder.
            val id = conversationId.trim()
            if (id.isEmpty()) {
                _userMessages.emit("无法移除该会话")
                return@launch
            }
            // The refresh runs only on success, after the success message is emitted; a failure
            // shows the exception text, or a fallback if it has none.
            OpenIMHolder.hideConversationLocally(id).fold(
                onSuccess = {
                    _userMessages.emit("已从列表移除")
                    performRefresh(RefreshTrigger.Manual)
                },
                onFailure = { e ->
                    Log.e(TAG, "hideConversationFromList failed conversationId=$id", e)
                    _userMessages.emit(e.message ?: "操作失败，请稍后重试")
                },
            )
        }
    }

    fun toggleConversationPinned(
        conversationId: String,
        currentlyPinned: Boolean,
    ) {
        viewModelScope.launch {
            val id = conversationId.trim()
            if (id.isEmpty()) {
                _userMessages.emit("无法置顶该会话")
                return@launch
            }
            // The target state is the inverse of the caller's flag, e.g. currentlyPinned=true
            // sends false and shows the unpin message.
            val nextPinned = !currentlyPinned
            OpenIMHolder.setConversationPinned(id, nextPinned).fold(
                onSuccess = {
                    _userMessages.emit(
                        if (nextPinned) {
                            "已置顶会话"
                        } else {
                            "已取消置顶"
                        },
                    )
                    performRefresh(RefreshTrigger.Manual)
                },
                onFailure = { e ->
                    Log.e(TAG, "toggleConversationPinned failed conversationId=$id", e)
                    _userMessages.emit(e.message ?: "置顶操作失败，请稍后重试")
                },
            )
        }
    }

    /** 批量拉取群资料（ImMessageGateway.getGroupsBatch）；单个群失败仅打日志，结果原样返回。 */
    private suspend fun fetchVisibleConversationGroups(groupIds: Collection<String>): Map<String, Result<SystemGroupInfo>> {
        // Failed groups stay in the returned map as failed Results, so callers must check each
        // entry.
        val results = ImMessageGateway.getGroupsBatch(groupIds)
        results.forEach { (groupId, result) ->
            result.exceptionOrNull()?.let { e ->
                Log.w(TAG, "refresh: getGroupsBatch failed groupId=$groupId", e)
            }
        }
        return results
    }

    private val imReadyForConversationListProvider: suspend (Long) -> ImConversationListReadyResult =
        { perCallDelayMs ->
            IMConnectionManager.awaitImReadyForConversationList(perCallDelayMs)
        }

    /** 评论入口同时标记评论与 @ 通知为已读。 */
    fun markInteractionNoticesRead(kind: MessageInteractionShortcutKind) {
        viewModelScope.launch {
            when (kind) {
                MessageInteractionShortcutKind.LIKE ->
                    ImMessageGateway.markNoticesRead(MessageNoticeType.LIKE)
                MessageInteractionShortcutKind.FOLLOW ->
                    ImMessageGateway.markNoticesRead(MessageNoticeType.FOLLOW)
                // COMMENT clears both comment and @ notices; this exhaustive when needs a new
                // branch for any added kind.
                MessageInteractionShortcutKind.COMMENT -> {
                    ImMessageGateway.markNoticesRead(MessageNoticeType.COMMENT)
                    ImMessageGateway.markNoticesRead(MessageNoticeType.AT)
                }
            }
        }
    }

    /**
     * Without replay or buffer, emit suspends until current collectors take the text, and text
     * emitted with no collector is lost.
     */
    private val _userMessages = MutableSharedFlow<String>()

    private companion object {
        const val TAG = "MessageTabViewModel"
    }
}
