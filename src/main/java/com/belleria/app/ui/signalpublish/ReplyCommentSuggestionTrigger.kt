/*
 * Offers a reply suggestion when the composer is open, focused on a reply target and still empty,
 * after a 1.5-second pause.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.delay

internal suspend fun runReplyCommentSuggestionTrigger(
    uiState: State<SignalDetailUiState>,
    showCommentComposer: MutableState<Boolean>,
    commentComposerFocused: MutableState<Boolean>,
    latestUiState: State<SignalDetailUiState>,
    orbRouteKey: String,
) {
    val authorDetail = uiState.value.detail ?: return
    val replyTarget = uiState.value.replyTarget ?: return
    if (!showCommentComposer.value || !commentComposerFocused.value || uiState.value.commentInput.isNotBlank()) return
    delay(1_500L)
    // The check after the delay reads latestUiState and compares comment ids, so typing or
    // switching to another comment during the wait skips the suggestion.
    if (
        latestUiState.value.commentInput.isBlank() &&
        latestUiState.value.replyTarget?.commentId == replyTarget.commentId
    ) {
        triggerCommentReplySuggestion(
            orbRouteKey = orbRouteKey,
            postDetail = authorDetail,
            targetComment = replyTarget,
        )
    }
}
