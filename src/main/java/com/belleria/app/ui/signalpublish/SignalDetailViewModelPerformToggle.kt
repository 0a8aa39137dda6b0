/*
 * Runs a like or dislike toggle request and maps the reply into a reaction string and a numeric
 * like status. It writes the server's counts into UI state, publishes a snapshot, and emits a Like
 * engagement. If the request throws, it falls back to applyReaction.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.model.ToggleLikeResponse

import kotlinx.coroutines.flow.update

private suspend fun SignalDetailViewModel.performToggle(
    apiCall: suspend () -> ToggleLikeResponse,
    prevReaction: String?,
    current: SignalDetail,
    nextReaction: String?
) {
    try {
        val resp = apiCall()
        // If the response has both flags set, liked takes precedence, giving "like".
        val newReaction = when {
            resp.liked -> "like"
            resp.disliked -> "dislike"
            else -> null
        }
        // For example, "dislike" maps to 2, and a null reaction maps to 0.
        val newLikeStatus = when (newReaction) {
            "like" -> 1
            "dislike" -> 2
            else -> 0
        }
        // If the state holds no detail, it stays null and only the reaction changes.
        _uiState.update { state ->
            val updatedDetail = state.detail?.copy(
                likeCount = resp.likeCount,
                dislikeCount = resp.dislikeCount,
                likeType = newLikeStatus
            )
            state.copy(
                detail = updatedDetail,
                reaction = newReaction
            )
        }
        // The snapshot is read after the update, so it carries the server's counts.
        _uiState.value.detail?.let(::publishEngagementSnapshot)
        // A Like is emitted only when the reaction moves into "like", not when it was already
        // "like".
        if (newReaction == "like" && prevReaction != "like") {
            _successfulEngagements.tryEmit(SignalDetailEngagement.Like)
        }
    } catch (e: Exception) {
        // This uses the live detail when present, otherwise the passed one.
        applyReaction(_uiState.value.detail ?: current, nextReaction, prevReaction)
    }
}
