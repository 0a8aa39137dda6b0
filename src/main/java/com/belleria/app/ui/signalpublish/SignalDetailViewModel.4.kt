package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SignalDetailViewModel(
    private val signalId: String,
    private val currentMemberId: String?,
    private val api: SignalDetailApi,
    private val profileRepository: ProfileRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(SignalDetailUiState())
    /**
     * With one extra slot and DROP_OLDEST, tryEmit never suspends or fails. A slow collector sees
     * only the latest engagement.
     */
    private val _successfulEngagements = MutableSharedFlow<SignalDetailEngagement>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    private val pageSize = 20
    private var commentPage = 0
    private var pinnedRootCommentId: String? = null

    private fun loadDistanceAsync(detail: SignalDetail) {
        // A (0.0, 0.0) position is treated as having no location, so no distance is loaded.
        if (detail.lat == 0.0 && detail.lng == 0.0) return
        viewModelScope.launch {
            loadDistance(detail)
        }
    }

    fun openCircleHome(
        circle: SignalCircleDisplay,
        onOpen: (groupId: String, circleName: String) -> Unit,
    ) {
        // A non-blank imGroupId wins, otherwise the managed id is used. Example: imGroupId "  "
        // with managedGroupId "g1" resolves to "g1".
        val resolvedGroupId = circle.imGroupId.trim().ifBlank { circle.managedGroupId.trim() }
        if (resolvedGroupId.isEmpty()) {
            _uiState.update { it.copy(circleActionError = "无法打开该圈子") }
            return
        }
        onOpen(circle.imGroupId.trim().ifBlank { resolvedGroupId }, circle.displayName)
    }

    fun joinCircleFromDetail(
        circle: SignalCircleDisplay,
        onOpenCircleHome: (groupId: String, circleName: String) -> Unit,
    ) {
        val resolvedGroupId = circle.imGroupId.trim().ifBlank { circle.managedGroupId.trim() }
        if (resolvedGroupId.isEmpty()) {
            _uiState.update { it.copy(circleActionError = "无法加入该圈子") }
            return
        }
        // An already-joined circle opens directly without a join request.
        if (circle.joined) {
            openCircleHome(circle, onOpenCircleHome)
            return
        }
        viewModelScope.launch {
            joinCircle(resolvedGroupId, circle, onOpenCircleHome)
        }
    }

    fun clearCircleActionError() {
        _uiState.update { it.copy(circleActionError = null) }
    }

    fun toggleFollow() {
        val targetMemberId = _uiState.value.detail?.memberId ?: return
        // Blank ids and the current member's own id cannot be followed.
        if (targetMemberId.isBlank() || targetMemberId == currentMemberId) return
        viewModelScope.launch {
            _uiState.update { it.copy(isFollowBusy = true) }
            val wasFollowed = _uiState.value.isFollowed
            try {
                val result = if (wasFollowed) {
                    profileRepository.unfollowMember(targetMemberId)
                } else {
                    profileRepository.followMember(targetMemberId)
                }
                if (result.isSuccess) {
                    val newFollowed = !wasFollowed
                    _uiState.update {
                        it.copy(
                            isFollowed = newFollowed,
                            isFollowBusy = false,
                        )
                    }
                    // Only a new follow emits an engagement. Unfollowing does not.
                    if (!wasFollowed) {
                        _successfulEngagements.tryEmit(SignalDetailEngagement.Follow)
                    }
                } else {
                    _uiState.update { it.copy(isFollowBusy = false) }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isFollowBusy = false) }
            }
        }
    }

    fun loadMoreComments() {
        if (_uiState.value.isLoadingMoreComments || !_uiState.value.hasMoreComments) return
        val sid = signalId
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingMoreComments = true)
            try {
                val nextPage = commentPage + 1
                val response = api.listComments(signalId = sid, page = nextPage, pageSize = pageSize)
                // When no pinned id is set, the page is kept as returned.
                val pinnedId = pinnedRootCommentId
                val filteredItems = if (pinnedId.isNullOrBlank()) {
                    response.items
                } else {
                    response.items.filter { it.commentId != pinnedId }
                }
                val existingTags = _uiState.value.memberDisplayIdentityTags
                // Only fetch tags for authors whose tags are not known yet.
                val additionalTags = fetchMemberDisplayIdentityTags(
                    memberIds = collectCommentAuthorMemberIds(filteredItems)
                        .map { it.trim() }
                        .filter { it.isNotBlank() && it !in existingTags },
                )
                // The page counter advances only after a successful fetch, so after a failure the
                // next call requests the same page again.
                commentPage = nextPage
                _uiState.value = _uiState.value.copy(
                    comments = _uiState.value.comments + filteredItems,
                    commentTotal = response.total,
                    hasMoreComments = filteredItems.size >= pageSize,
                    isLoadingMoreComments = false,
                    memberDisplayIdentityTags = existingTags + additionalTags,
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoadingMoreComments = false)
            }
        }
    }
}
