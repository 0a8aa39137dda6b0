/*
 * Loads follow notices through ImMessageGateway, overlays each actor's current follow status, and
 * exposes the result as one StateFlow of FollowersNoticeUiState. load fetches notices, asks the
 * gateway to mark follow notices read, then shows every item as read. followBack sends one follow
 * request and flips only the matching notice. Each change goes through update with copy, so
 * coroutines that overlap only replace the fields they set.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.FollowNotice
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.MessageNoticeType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FollowersNoticeViewModel : ViewModel() {
    /**
     * Only this view model writes the state; the screen reads it through uiState.
     */
    private val _uiState = MutableStateFlow(FollowersNoticeUiState())
    val uiState: StateFlow<FollowersNoticeUiState> = _uiState.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // At most 100 notices are fetched, with no paging.
            ImMessageGateway.getFollowNotices(limit = 100)
                .onSuccess { notices ->
                    ImMessageGateway.markNoticesRead(MessageNoticeType.FOLLOW)
                    // One summary lookup runs per distinct actor. For example, three notices from
                    // two actors make two calls, and a failed lookup gives null.
                    val followStates = notices
                        .map { it.actor.id }
                        .distinct()
                        .associateWith { memberId ->
                            ImMessageGateway.getMemberSummary(memberId).getOrNull()?.isFollowed
                        }
                    // A null follow status falls back to the notice's own isFollowingBack;
                    // pendingFollowBackId is left as it was.
                    _uiState.update { current ->
                        current.copy(
                            items = notices.map { it.toFollowerUiModel() }.map { item ->
                                item.copy(
                                    isFollowingBack = followStates[item.actorMemberId] ?: item.isFollowingBack,
                                    isRead = true,
                                )
                            },
                            isLoading = false,
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // Items from an earlier load stay visible. A fixed fallback text is used
                        // when the error has no message.
                        it.copy(
                            isLoading = false,
                            error = error.message ?: "加载新增关注失败",
                        )
                    }
                }
        }
    }

    fun followBack(item: FollowerNoticeUiModel) {
        // Notices already marked as following back send no request.
        if (item.isFollowingBack) return
        viewModelScope.launch {
            // Only one pending notice is tracked, so a second call started before this one
            // finishes replaces the id.
            _uiState.update { it.copy(pendingFollowBackId = item.noticeId, error = null) }
            ImMessageGateway.followMember(item.actorMemberId)
                .onSuccess {
                    // Matching is by noticeId, so other notices from the same actor keep their old
                    // flag until the next load.
                    _uiState.update { current ->
                        current.copy(
                            items = current.items.map { existing ->
                                if (existing.noticeId == item.noticeId) {
                                    existing.copy(isFollowingBack = true)
                                } else {
                                    existing
                                }
                            },
                            pendingFollowBackId = null,
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // The item keeps isFollowingBack false, so the user can try again.
                        it.copy(
                            pendingFollowBackId = null,
                            error = error.message ?: "回关失败",
                        )
                    }
                }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Blank actor names become a fixed placeholder, and createdAt is formatted by
     * formatNoticeTime.
     */
    private fun FollowNotice.toFollowerUiModel(): FollowerNoticeUiModel {
        return FollowerNoticeUiModel(
            noticeId = noticeId,
            actorMemberId = actor.id,
            userName = actor.name.ifBlank { "匿名用户" },
            avatarUrl = actor.avatar,
            timeText = formatNoticeTime(createdAt),
            isFollowingBack = isFollowingBack,
            isRead = isRead,
        )
    }

    /**
     * Ignores modelClass and always builds a FollowersNoticeViewModel with no arguments.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FollowersNoticeViewModel() as T
    }
}
