/*
 * Renders the video's comments sheet inside the given BoxScope, as the content of an
 * animated-visibility block whose scope parameter goes unused. Reaction counts come from the
 * signal detail, the total comes from the caller, and the comment list, paging flags and reaction
 * come from uiState. Each action is handed to the view model. Two shared boolean states link the
 * sheet to the composer: comment and reply actions set the reply target first and then raise
 * showCommentComposer, so the composer opens with its target already in place. Closing lowers only
 * showCommentsSheet.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belleria.app.data.model.SignalDetail

private class ImmersiveVideoFeedCommentsSheetContent(
    private val boxScope: BoxScope,
    private val detail: SignalDetail,
    private val commentTotal: Int,
    private val viewModel: ImmersiveVideoFeedViewModel,
    private val onMemberClick: (String) -> Unit,
    private val uiState: State<ImmersiveVideoFeedUiState>,
    private val showCommentComposer: MutableState<Boolean>,
    private val showCommentsSheet: MutableState<Boolean>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // A new top-level comment clears the target with null. A direct reply targets its parent.
        // A reply to a reply targets that reply but passes the root comment's id as
        // forcedParentId.
        boxScope.SignalVideoCommentsSheet(
            detail = detail,
            comments = uiState.value.comments,
            commentTotal = commentTotal,
            isLoadingMoreComments = uiState.value.isLoadingMoreComments,
            hasMoreComments = uiState.value.hasMoreComments,
            likeCount = detail.likeCount,
            dislikeCount = detail.dislikeCount,
            reaction = uiState.value.reaction,
            agentConfig = uiState.value.commentAgentConfig,
            onLikeClick = viewModel::toggleLike,
            onDislikeClick = viewModel::toggleDislike,
            onCommentClick = {
                viewModel.setReplyTarget(target = null)
                showCommentComposer.value = true
            },
            onReplyComment = { parent ->
                viewModel.setReplyTarget(target = parent)
                showCommentComposer.value = true
            },
            // A nested reply is attached under its root comment.
            onReplyToReply = { parentReply, rootCommentId ->
                viewModel.setReplyTarget(target = parentReply, forcedParentId = rootCommentId)
                showCommentComposer.value = true
            },
            onClose = { showCommentsSheet.value = false },
            onLoadMoreClick = viewModel::loadMoreComments,
            onLoadMoreRepliesClick = viewModel::loadMoreReplies,
            onMemberClick = onMemberClick,
        )
    }
}
