/*
 * Connects the signal detail view model to the comment composer overlay and the delete
 * confirmation dialog. It passes the current UI state through and builds the callbacks for submit,
 * cancel and agent drafting. The callbacks are remembered but read uiState.value when invoked, so
 * they follow the latest state without being rebuilt. The dialog's visibility depends only on
 * whether a comment is pending deletion.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

@Composable
internal fun SignalFeedCommentSheetOverlayContent(
    viewModel: SignalDetailViewModel,
    uiState: State<SignalDetailUiState>,
    showCommentComposer: MutableState<Boolean>,
    commentComposerOpenNonce: MutableIntState,
) {
    SignalCommentComposerOverlay(
        viewModel,
        uiState.value,
        uiState.value.commentPrompt,
        commentComposerOpenNonce.intValue,
        remember(uiState, viewModel) {
            {
                // The branch is taken at click time: with an editing comment id the edit is
                // submitted, otherwise a new comment is posted.
                if (uiState.value.editingCommentId != null) viewModel.submitEditComment() else viewModel.postComment()
            }
        },
        remember(uiState, viewModel) {
            {
                // Cancel ends an edit when one is active. Otherwise it clears the reply target.
                if (uiState.value.editingCommentId != null) viewModel.cancelEditComment() else viewModel.setReplyTarget(null)
            }
        },
        remember(showCommentComposer, commentComposerOpenNonce, viewModel) {
            {
                // Open the composer first so the agent draft lands in a visible input
                if (!showCommentComposer.value) {
                    showCommentComposer.value = true
                    // The nonce is bumped only when the composer was closed, so an already open
                    // composer is not treated as a fresh opening.
                    commentComposerOpenNonce.intValue++
                }
                viewModel.runAgentCommentDraft()
            }
        },
        uiState.value.agentCommentDraftLoading,
        isEditing = uiState.value.editingCommentId != null,
    )
    // The dialog stays mounted and receives visibility as a flag, derived from a non-null pending
    // delete id.
    val deleteDialogVisible = uiState.value.pendingDeleteCommentId != null
    val onConfirmDelete = remember(viewModel) { { viewModel.confirmDeleteComment() } }
    val onDismissDelete = remember(viewModel) { { viewModel.dismissDeleteComment() } }
    SignalCommentDeleteConfirmDialog(
        visible = deleteDialogVisible,
        onConfirm = onConfirmDelete,
        onDismiss = onDismissDelete,
    )
}
