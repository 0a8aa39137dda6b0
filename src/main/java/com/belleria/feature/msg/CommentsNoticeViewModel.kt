/*
 * Holds the comment and mention notice list for a screen and drives its inline quick-reply flow.
 * load fetches up to 100 notices from ImMessageGateway, marks both COMMENT and AT notices read on
 * success, and maps each to a CommentNoticeUiModel. toggleReplyComposer, updateReplyDraft and
 * sendQuickReply then edit one item inside the single CommentsNoticeUiState flow. Every change
 * goes through _uiState.update with a copied list, so collectors of uiState see each step as a new
 * state value.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.CommentNotice
import com.belleria.core.im.backend.message.CommentReplyHistoryItem
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.MessageNoticeType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CommentsNoticeViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(CommentsNoticeUiState())
    val uiState: StateFlow<CommentsNoticeUiState> = _uiState.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // Clearing error here makes a stale failure message disappear as soon as a retry
            // starts.
            _uiState.update { it.copy(isLoading = true, error = null) }
            val result = ImMessageGateway.getCommentNotices(limit = 100)
            result.onSuccess { items ->
                ImMessageGateway.markNoticesRead(MessageNoticeType.COMMENT)
                ImMessageGateway.markNoticesRead(MessageNoticeType.AT)
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        items = items.map(::toCommentUiModel).map { item -> item.copy(isRead = true) },
                    )
                }
            }
            result.onFailure { throwable ->
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = throwable.message ?: "加载评论和@失败",
                    )
                }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun toggleReplyComposer(noticeId: String) {
        _uiState.update { state ->
            state.copy(
                items = state.items.map { item ->
                    if (item.noticeId != noticeId) {
                        // Every other item's composer is closed and its draft dropped, so at most
                        // one composer is open after each call.
                        item.copy(isReplyComposerVisible = false, replyDraft = "")
                    } else if (item.canQuickReply) {
                        // For the tapped item, visibility flips. For example, an open composer
                        // with draft "hi" becomes closed with draft "", while opening a closed one
                        // keeps whatever draft it had.
                        val nextVisible = !item.isReplyComposerVisible
                        item.copy(
                            isReplyComposerVisible = nextVisible,
                            replyDraft = if (item.isReplyComposerVisible) "" else item.replyDraft,
                        )
                    } else {
                        // Notices without a reply target ignore the toggle and keep their state,
                        // including other items being closed around them.
                        item
                    }
                },
            )
        }
    }

    fun updateReplyDraft(noticeId: String, value: String) {
        _uiState.update { state ->
            state.copy(
                items = state.items.map { item ->
                    if (item.noticeId == noticeId) {
                        item.copy(replyDraft = value)
                    } else {
                        item
                    }
                },
            )
        }
    }

    fun sendQuickReply(noticeId: String) {
        // Reads the current snapshot synchronously; an unknown id, or a draft that is blank after
        // trimming, sends nothing and changes no state.
        val notice = _uiState.value.items.firstOrNull { it.noticeId == noticeId } ?: return
        val content = notice.replyDraft.trim()
        if (content.isEmpty()) {
            return
        }
        viewModelScope.launch {
            _uiState.update { state ->
                state.copy(
                    items = state.items.map { item ->
                        if (item.noticeId == noticeId) item.copy(isSendingReply = true) else item
                    },
                    error = null,
                )
            }
            // The trimmed text is sent, not the raw draft.
            val result = ImMessageGateway.quickReplyCommentNotice(noticeId, content)
            // Reply history is replaced with the list returned by the gateway rather than appended
            // locally, and then the composer is closed and its draft cleared.
            result.onSuccess { updatedNotice ->
                _uiState.update { state ->
                    state.copy(
                        items = state.items.map { item ->
                            if (item.noticeId != noticeId) item else item.copy(
                                replyHistory = updatedNotice.replyHistory.map(::toReplyHistoryUiModel),
                                replyDraft = "",
                                isReplyComposerVisible = false,
                                isSendingReply = false,
                            )
                        },
                    )
                }
            }
            // On failure the draft and the open composer stay, so the user can retry. Only the
            // sending flag is reset and the error is set.
            result.onFailure { throwable ->
                _uiState.update { state ->
                    state.copy(
                        items = state.items.map { item ->
                            if (item.noticeId == noticeId) item.copy(isSendingReply = false) else item
                        },
                        error = throwable.message ?: "回复失败",
                    )
                }
            }
        }
    }

    private fun toCommentUiModel(item: CommentNotice): CommentNoticeUiModel {
        val target = item.target
        // Blank actor names and comment texts get fixed fallback strings, and quick reply is
        // offered only when the notice has a replyTarget.
        return CommentNoticeUiModel(
            noticeId = item.noticeId,
            actorMemberId = item.actor.id,
            noticeType = item.noticeType,
            userName = item.actor.name.ifBlank { "匿名用户" },
            avatarUrl = item.actor.avatar,
            actionText = commentNoticeActionText(item.noticeType),
            content = item.commentContent.ifBlank { "对方没有留下文字内容" },
            targetSignalId = noticeTargetSignalId(target?.kind, target?.id),
            targetPreviewText = noticeTargetPreviewText(target?.meta?.previewText),
            targetImageUrl = target?.meta?.coverImage,
            canQuickReply = item.replyTarget != null,
            replyHistory = item.replyHistory.map(::toReplyHistoryUiModel),
            timeText = formatNoticeTime(item.createdAt),
            isRead = item.isRead,
        )
    }

    private fun toReplyHistoryUiModel(item: CommentReplyHistoryItem): CommentReplyHistoryUiModel {
        return CommentReplyHistoryUiModel(
            replyId = item.replyId,
            content = item.content,
            timeText = formatNoticeTime(item.createdAt),
        )
    }

    /**
     * Builds the view model with no arguments, whatever modelClass is requested.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CommentsNoticeViewModel() as T
        }
    }
}
