/*
 * Sends a like or dislike toggle, writes the server's counts and reaction into the UI state, then
 * calls syncDetailToItems; on failure it falls back to applyReaction.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.model.ToggleLikeResponse
import kotlinx.coroutines.flow.update

internal suspend fun ImmersiveVideoFeedViewModel.performToggle(
    apiCall: suspend () -> ToggleLikeResponse,
    current: SignalDetail,
    nextReaction: String?,
    prevReaction: String?,
) {
    try {
        val res = apiCall()
        // Liked takes priority if both flags are set, and neither flag gives a null reaction.
        val resolvedReaction = when {
            res.liked -> "like"
            res.disliked -> "dislike"
            else -> null
        }
        _uiState.update { state ->
            val shown = state.currentDetail
            // Skip the update when a different video is now shown.
            if (shown != null && shown.signalId != current.signalId) return@update state
            // likeType becomes 1 for like, 2 for dislike and 0 otherwise; with no detail shown,
            // currentDetail stays null while reaction is still set.
            val detail = state.currentDetail?.copy(
                likeCount = res.likeCount,
                dislikeCount = res.dislikeCount,
                likeType = when (resolvedReaction) {
                    "like" -> 1
                    "dislike" -> 2
                    else -> 0
                },
            )
            state.copy(currentDetail = detail, reaction = resolvedReaction)
        }
        syncDetailToItems()
    } catch (_: Exception) {
        // On failure, reapply the reaction locally from the latest known detail, unless a
        // different video is now shown.
        val shown = _uiState.value.currentDetail
        // Uses the shown detail when it matches, else the original current, with the same next and
        // previous reactions.
        if (shown == null || shown.signalId == current.signalId) applyReaction(shown ?: current, nextReaction, prevReaction)
    }
}
