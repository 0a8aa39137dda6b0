package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SignalDetailViewModel(
    private val profileRepository: ProfileRepository,
    private val apiGateway: ApiGateway,
    private val currentMemberId: String,
    private val _uiState: MutableStateFlow<SignalDetailUiState>,
) : ViewModel() {

    private fun resolveVideoPlayUrlIfNeeded(detail: SignalDetail) {
        val raw = detail.videoUrl?.trim().orEmpty()
        if (!MediaUrlUtils.shouldTreatSignalDetailVideoSource(detail.videoUrl, detail.mediaType)) {
            return
        }
        if (MediaUrlUtils.isDirectHttpVideoSource(raw)) {
            _uiState.update { it.copy(activeVideoUrl = raw) }
            return
        }
        viewModelScope.launch {
            // A failed lookup stores null as the play URL.
            val resolved = runCatching {
                apiGateway.resolveVideoPlayUrl(raw)
            }.getOrNull()
            _uiState.update { state -> state.copy(activeVideoUrl = resolved) }
        }
    }

    private fun resolveDirectVideoUrl(detail: SignalDetail): String? {
        val raw = detail.videoUrl?.trim().orEmpty()
        if (!MediaUrlUtils.shouldTreatSignalDetailVideoSource(detail.videoUrl, detail.mediaType)) {
            // Outside the video-source case, the first video URL in the media list is used.
            return detail.mediaUrls.orEmpty().firstOrNull { MediaUrlUtils.isVideoUrl(it) }
        }
        return if (MediaUrlUtils.isDirectHttpVideoSource(raw)) raw else null
    }

    private fun pendingVodVideoId(detail: SignalDetail): String? {
        val raw = detail.videoUrl?.trim().orEmpty()
        if (!MediaUrlUtils.shouldTreatSignalDetailVideoSource(detail.videoUrl, detail.mediaType)) {
            return null
        }
        // A non-blank value that is not a direct HTTP source is treated as an id to resolve.
        return raw.takeIf { it.isNotBlank() && !MediaUrlUtils.isDirectHttpVideoSource(it) }
    }

    private fun resolveVodPlayUrlAsync(detailSignalId: String, videoId: String) {
        viewModelScope.launch {
            val resolved = runCatching { apiGateway.resolveVideoPlayUrl(videoId) }.getOrNull()
            // A failed or blank lookup keeps the current URL instead of clearing it.
            if (resolved.isNullOrBlank()) {
                return@launch
            }
            _uiState.update { state ->
                if (state.detail?.signalId != detailSignalId) {
                    return@update state
                }
                state.copy(activeVideoUrl = resolved)
            }
        }
    }

    private fun loadCommentAgentConfigAsync() {
        // Once an available config is loaded, it is not fetched again.
        if (_uiState.value.commentAgentConfig.isAvailable) {
            return
        }
        viewModelScope.launch {
            val config = loadCommentAgentConfigOrFallback()
            _uiState.update { it.copy(commentAgentConfig = config) }
        }
    }

    private fun fetchMemberDisplayIdentityTagsAsync(detail: SignalDetail, commentItems: List<CommentItem>) {
        val authorId = detail.memberId.trim()
        val commentAuthorIds = collectCommentAuthorMemberIds(commentItems)
        // The set keeps one entry when the author also commented; a blank author id is skipped.
        val requestIds = buildSet {
            if (authorId.isNotEmpty()) add(authorId)
            addAll(commentAuthorIds)
        }
        if (requestIds.isEmpty()) {
            return
        }
        viewModelScope.launch {
            val tagsById = fetchMemberDisplayIdentityTags(requestIds)
            if (tagsById.isEmpty()) {
                return@launch
            }
            _uiState.update { state ->
                if (state.detail?.signalId != detail.signalId) {
                    return@update state
                }
                state.copy(memberDisplayIdentityTags = state.memberDisplayIdentityTags + tagsById)
            }
        }
    }

    private fun refreshFollowStateAsync(targetMemberId: String) {
        // No lookup for a blank id or for the current member's own post.
        if (currentMemberId.isBlank() || targetMemberId.isBlank() || currentMemberId == targetMemberId) {
            return
        }
        viewModelScope.launch {
            val followed = runCatching {
                // A failed call or a missing summary counts as not followed.
                profileRepository.getImMemberSocialSummary(targetMemberId)?.isFollowed ?: false
            }.getOrDefault(false)
            _uiState.update { state ->
                if (state.detail?.memberId?.trim() != targetMemberId) {
                    return@update state
                }
                state.copy(isFollowed = followed)
            }
        }
    }

}
