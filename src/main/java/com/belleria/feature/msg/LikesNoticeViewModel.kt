/*
 * Fetches like notices through ImMessageGateway and publishes them as one LikesNoticeUiState flow
 * for the UI to collect. load runs in viewModelScope and raises the loading flag. On success it
 * marks like notices read on the server, then replaces the list with mapped items. On failure it
 * stores an error message and keeps the earlier items. clearError removes that message once the UI
 * has shown it.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.LikeNotice
import com.belleria.core.im.backend.message.MessageNoticeType

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LikesNoticeViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(LikesNoticeUiState())
    val uiState: StateFlow<LikesNoticeUiState> = _uiState.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // The error field is not reset here, so an earlier error stays until clearError is
            // called.
            _uiState.update { it.copy(isLoading = true) }
            ImMessageGateway.getLikeNotices(100)
                .onSuccess { items ->
                    // Loaded notices are marked read on the server and shown as read locally
                    ImMessageGateway.markNoticesRead(MessageNoticeType.LIKE)
                    // Every item is shown as read whatever its server flag, and the mark-read
                    // result is not checked.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            items = items.map { item -> item.toLikeUiModel().copy(isRead = true) },
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = e.message ?: "加载赞和收藏失败",
                        )
                    }
                }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    private fun LikeNotice.toLikeUiModel(): LikeNoticeUiModel {
        // Fields derived from target use safe calls, so a notice without a target gives a null
        // cover image.
        val target = target
        return LikeNoticeUiModel(
            noticeId = noticeId,
            actorMemberId = actor.id,
            userName = actor.name.ifBlank { "匿名用户" },
            avatarUrl = actor.avatar,
            actionType = actionType,
            actionText = likeNoticeActionText(actionType),
            content = content,
            targetSignalId = noticeTargetSignalId(target?.kind, target?.id),
            targetPreviewText = noticeTargetPreviewText(target?.meta?.previewText),
            targetImageUrl = target?.meta?.coverImage,
            timeText = formatNoticeTime(createdAt),
            isRead = isRead,
        )
    }

    /**
     * Returns a LikesNoticeViewModel for any requested class, so the cast holds only when
     * modelClass is that type.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LikesNoticeViewModel() as T
        }
    }
}
