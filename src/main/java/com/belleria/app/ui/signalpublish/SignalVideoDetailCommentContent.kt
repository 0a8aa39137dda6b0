/*
 * Draws the comment composer and the delete-confirmation dialog for the signal video detail. Both
 * read the current SignalDetailUiState and send user actions back to the view model. A non-null
 * editingCommentId switches the composer into edit mode, which changes what the post and clear
 * actions do.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

private class SignalVideoDetailCommentContent(
    private val viewModel: SignalDetailViewModel,
    private val uiState: State<SignalDetailUiState>,
    private val dismissCommentComposer: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Each field is read from uiState.value during composition, so any state change recomposes
        // the composer.
        SignalVideoCommentComposer(
            input = uiState.value.commentInput,
            replyTarget = uiState.value.replyTarget,
            mentionCandidates = uiState.value.mentionCandidates,
            isPosting = uiState.value.isPosting,
            commentError = uiState.value.commentError,
            commentPrompt = uiState.value.commentPrompt,
            onInputChanged = viewModel::updateCommentInput,
            onMentionCandidatesSelected = viewModel::onMentionCandidatesSelected,
            onPost = {
                if (uiState.value.editingCommentId != null) {
                    // When an existing comment is being edited, post submits the edit instead of
                    // creating a new comment.
                    viewModel.submitEditComment()
                } else {
                    viewModel.postComment()
                }
            },
            onClearReplyTarget = {
                if (uiState.value.editingCommentId != null) {
                    // In edit mode, clear cancels the whole edit; otherwise it only drops the
                    // reply target.
                    viewModel.cancelEditComment()
                } else {
                    viewModel.setReplyTarget(null)
                }
            },
            onDismiss = dismissCommentComposer,
            onAiComment = {
                viewModel.runAgentCommentDraft()
            },
            aiCommentLoading = uiState.value.agentCommentDraftLoading,
            maxLength = 300,
            editMode = uiState.value.editingCommentId != null,
        )
        // The dialog shows only while pendingDeleteCommentId is set; confirm and dismiss are both
        // handled by the view model.
        SignalCommentDeleteConfirmDialog(
            visible = uiState.value.pendingDeleteCommentId != null,
            onConfirm = { viewModel.confirmDeleteComment() },
            onDismiss = { viewModel.dismissDeleteComment() },
        )
    }
}
