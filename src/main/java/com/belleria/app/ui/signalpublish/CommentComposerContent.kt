/*
 * Renders the comment composer as a composable function object, taking every field from the
 * current feed UI state and sending edits, mention picks and posting to the view model.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class CommentComposerContent(
    private val viewModel: ImmersiveVideoFeedViewModel,
    private val dismissCommentComposer: () -> Unit,
    private val uiState: State<ImmersiveVideoFeedUiState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // uiState.value is read on each call, so a state change recomposes the composer. Clearing
        // the reply target calls setReplyTarget with a null comment. Dismissal is left to the
        // callback the caller supplies. The composer is given a maximum length of 300.
        SignalVideoCommentComposer(
            input = uiState.value.commentInput,
            replyTarget = uiState.value.replyTarget,
            mentionCandidates = uiState.value.mentionCandidates,
            isPosting = uiState.value.isPosting,
            commentError = uiState.value.commentError,
            commentPrompt = uiState.value.commentPrompt,
            onInputChanged = viewModel::updateCommentInput,
            onMentionCandidatesSelected = viewModel::onMentionCandidatesSelected,
            onPost = viewModel::postComment,
            onClearReplyTarget = { viewModel.setReplyTarget(comment = null) },
            onDismiss = dismissCommentComposer,
            maxLength = 300,
        )
    }
}
