/*
 * Builds the signal detail comment entry bar from the current UI state. Its like, dislike,
 * favorite and send actions go to the view model. Opening the composer only writes to the caller's
 * showCommentComposer and commentComposerOpenNonce holders.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun SignalDetailCommentBarContent(
    showDetailBody: Boolean,
    detailReaction: String,
    viewModel: SignalDetailViewModel,
    handleAgentCommentDraftClick: () -> Unit,
    uiState: State<SignalDetailUiState>,
    showCommentComposer: MutableState<Boolean>,
    commentComposerOpenNonce: MutableIntState,
) {
  // When the detail body is hidden, nothing is emitted, so the bar and all its handlers are
  // absent.
  if (!showDetailBody) return
  // canComment is taken from canSendComment() on each recomposition, not observed as its own
  // state.
  SignalDetailCommentEntryBar(
      draft = uiState.value.commentInput,
      signal = uiState.value.detail,
      detailReaction = detailReaction,
      canComment = viewModel.canSendComment(),
      isPosting = uiState.value.isPosting,
      agentCommentDraftLoading = uiState.value.agentCommentDraftLoading,
      onOpenComposer = {
        // Show the composer and bump the nonce to mark a new open request.
        showCommentComposer.value = true
        commentComposerOpenNonce.intValue = commentComposerOpenNonce.intValue + 1
      },
      onAgentCommentClick = handleAgentCommentDraftClick,
      onToggleLike = viewModel::toggleLike,
      onToggleDislike = SignalDetailToggleDislikeAction(viewModel),
      onToggleFavorite = viewModel::toggleFavorite,
      onSendComment = viewModel::postComment,
  )
}
