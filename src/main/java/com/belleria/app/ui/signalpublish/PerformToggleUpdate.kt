/*
 * Finishes an optimistic like or dislike toggle. It runs the request, then writes the server's
 * reaction and counts into reactionMap and the matching item. On any exception it calls
 * applyReaction with next and prev swapped, which undoes the optimistic change. totalLikeCount and
 * the burst nonce keep the values set in the optimistic step.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.ToggleLikeResponse
import kotlinx.coroutines.flow.update

internal suspend fun performToggleUpdate(
    apiCall: suspend () -> ToggleLikeResponse,
    viewModel: ConsumptionFeedViewModel,
    signalId: String,
    nextReaction: String?,
    prevReaction: String?
) {
    try {
        val resp = apiCall()
        // The server's answer decides the stored reaction, not the optimistic one.
        val reaction = when {
            resp.liked -> "like"
            resp.disliked -> "dislike"
            else -> null
        }
        viewModel._uiState.update { state ->
            val newReactions = if (reaction != null) {
                state.reactionMap + (signalId to reaction)
            } else {
                state.reactionMap - signalId
            }
            // likeType uses the same coding that buildReactionMap reads: 1 for like, 2 for
            // dislike, 0 for none.
            val newItems = state.items.map { item ->
                if (item.signalId == signalId) {
                    item.copy(
                        likeCount = resp.likeCount,
                        dislikeCount = resp.dislikeCount,
                        likeType = if (reaction == "like") 1 else if (reaction == "dislike") 2 else 0
                    )
                } else {
                    item
                }
            }
            state.copy(items = newItems, reactionMap = newReactions)
        }
    } catch (_: Exception) {
        viewModel.applyReaction(signalId, nextReaction, prevReaction)
    }
}
