/*
 * Feeds a signal detail and the view model's current UI state into the comments sheet, turning
 * each sheet callback into a view-model call or a write to the shared composer or sheet visibility
 * flags. The caller owns those two MutableState flags, so setting them here shows the composer or
 * hides the sheet in the surrounding UI.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.SignalDetail

// Animated content showing the comments sheet of a signal video inside the detail box.
internal class SignalVideoDetailAnimatedContent(
    private val boxScope: BoxScope,
    private val detail: SignalDetail,
    private val commentTotal: Int,
    private val viewModel: SignalDetailViewModel,
    private val showCommentComposer: MutableState<Boolean>,
    private val showCommentsSheet: MutableState<Boolean>,
    private val onMemberClick: (String) -> Unit,
    private val uiState: State<SignalDetailUiState>
) {

    /**
     * Each read of uiState.value happens during composition, so a state change recomposes the
     * sheet with fresh comments, paging flags and reaction.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedVisibilityScope) {
        // Callbacks are wrapped in remember, keyed on the objects they capture, so the sheet gets
        // the same lambda instances across recompositions until a key changes.
        boxScope.SignalVideoCommentsSheet(
            detail = detail,
            comments = uiState.value.comments,
            commentTotal = commentTotal,
            isLoadingMoreComments = uiState.value.isLoadingMoreComments,
            hasMoreComments = uiState.value.hasMoreComments,
            likeCount = detail.likeCount,
            dislikeCount = detail.dislikeCount,
            reaction = uiState.value.reaction,
            commentAgentConfig = uiState.value.commentAgentConfig,
            onLikeDetail = remember(viewModel) { viewModel::toggleLike },
            onDislikeDetail = remember(viewModel) { viewModel::toggleDislike },
            onReplyComment = remember(viewModel, showCommentComposer) {
                // Clears any earlier reply target before opening the composer, so a target chosen
                // for a previous reply is not carried over.
                val block: () -> Unit = {
                    viewModel.setReplyTarget(null)
                    showCommentComposer.value = true
                }
                block
            },
            onReplyToReply = remember(viewModel, showCommentComposer) {
                val block: (CommentItem) -> Unit = {
                    viewModel.setReplyTarget(it)
                    showCommentComposer.value = true
                }
                block
            },
            onReplyToSubReply = remember(viewModel, showCommentComposer) {
                // Nested replies pass the thread's root comment id along with the tapped
                // sub-reply.
                val block: (CommentItem, String) -> Unit = { subReply, rootId ->
                    viewModel.setReplyTarget(subReply, rootId)
                    showCommentComposer.value = true
                }
                block
            },
            onDismiss = remember(showCommentsSheet) {
                // Only hides the sheet; the reply target and the composer flag stay as they are.
                val block: () -> Unit = {
                    showCommentsSheet.value = false
                }
                block
            },
            onLoadMoreComments = remember(viewModel) { viewModel::loadMoreComments },
            onToggleCommentLike = remember(viewModel) { viewModel::toggleCommentLike },
            onCommentUserClick = onMemberClick,
            currentMemberId = viewModel.currentMemberId,
            onEditComment = remember(viewModel) {
                // Edit and delete give the view model only the comment id, not the whole item.
                val block: (CommentItem) -> Unit = {
                    viewModel.startEditComment(it.commentId)
                }
                block
            },
            onDeleteComment = remember(viewModel) {
                val block: (CommentItem) -> Unit = {
                    viewModel.requestDeleteComment(it.commentId)
                }
                block
            }
        )
    }
}
