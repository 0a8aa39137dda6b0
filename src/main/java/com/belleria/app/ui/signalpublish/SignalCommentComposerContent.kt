/*
 * Renders the comment composer overlay for the signal detail screen and connects its actions to
 * SignalDetailViewModel. The send and cancel callbacks branch on whether a comment is being
 * edited. When the composer expands or collapses, its state is written into MutableState holders
 * that the caller passes in.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class SignalCommentComposerContent(
    private val viewModel: SignalDetailViewModel,
    private val uiState: State<SignalDetailUiState>,
    private val handleAgentCommentDraftClick: () -> Unit,
    private val commentComposerOpenNonce: MutableIntState,
    private val commentComposerFocused: MutableState<Boolean>,
    private val commentComposerChildOverlay: MutableState<Boolean>,
    private val commentComposerHasSeenKeyboard: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // currentState is a snapshot taken for this composition, while the callbacks below read
        // uiState.value when tapped, so they act on the latest edit state.
        val currentState = uiState.value
        val commentPrompt = uiState.value.commentPrompt
        val openComposerNonce = commentComposerOpenNonce.intValue
        // The keys are the State object and the view model rather than the value, so this lambda
        // is built once. When tapped, it still chooses edit submission or a new post from the
        // current editingCommentId.
        val onCommentSubmit = remember(uiState, viewModel) {
            {
                if (uiState.value.editingCommentId != null) {
                    viewModel.submitEditComment()
                } else {
                    viewModel.postComment()
                }
            }
        }
        // Outside edit mode, cancelling means dropping the reply target by setting it to null.
        val onCommentCancel = remember(uiState, viewModel) {
            {
                if (uiState.value.editingCommentId != null) {
                    viewModel.cancelEditComment()
                } else {
                    viewModel.setReplyTarget(null)
                }
            }
        }
        val isLoadingAgentCommentDraft = uiState.value.agentCommentDraftLoading

        val onCommentFocused = remember { { focused: Boolean ->
            commentComposerFocused.value = focused
        }}
        // Showing a child overlay resets the keyboard-seen flag
        val onCommentChildOverlay = remember { { overlay: Boolean ->
            commentComposerChildOverlay.value = overlay
            if (overlay) commentComposerHasSeenKeyboard.value = false
        }}
        // Because onCommentChildOverlay is passed as onComposerExpandedChange, expanding or
        // collapsing the composer is what updates commentComposerChildOverlay. isEditing uses the
        // same editingCommentId check as the callbacks.
        SignalCommentComposerOverlay(
            viewModel = viewModel,
            uiState = currentState,
            placeholder = commentPrompt,
            onSend = onCommentSubmit,
            onCancelReply = onCommentCancel,
            onAgentClick = handleAgentCommentDraftClick,
            // The agent button shows while the agent can comment and no draft is being written.
            agentEnabled = currentState.commentAgentConfig.isAvailable && !isLoadingAgentCommentDraft,
            onComposerExpandedChange = onCommentChildOverlay,
            isEditing = uiState.value.editingCommentId != null,
        )
    }
}
