/*
 * Closes the comment composer after its keyboard is dismissed, provided no post, draft load or
 * child overlay is in progress. The keyboard must have been seen first, so a composer that opened
 * without one stays open.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun signalDetailComposerHideEffect(
    isCommentComposerImeVisible: Boolean,
    commentComposerChildOverlay: MutableState<Boolean>,
    commentComposerHasSeenKeyboard: MutableState<Boolean>,
    showCommentComposer: MutableState<Boolean>,
    uiState: State<SignalDetailUiState>
) {
    if (isCommentComposerImeVisible) {
        // A keyboard shown under a child overlay is not counted.
        if (!commentComposerChildOverlay.value) {
            commentComposerHasSeenKeyboard.value = true
        }
    } else if (
        commentComposerHasSeenKeyboard.value &&
        showCommentComposer.value &&
        !uiState.value.isPosting &&
        !commentComposerChildOverlay.value &&
        !uiState.value.agentCommentDraftLoading
    ) {
        // Keyboard was dismissed: close the composer only if nothing has been entered or attached.
        val state = uiState.value
        if (state.commentInput.isBlank() && state.commentError == null && state.commentPrompt == null && state.pendingCommentImageUrls.isEmpty() && state.pendingCommentVoiceUrl?.trim().orEmpty().isEmpty() && state.replyTarget == null) {
            showCommentComposer.value = false
            // Resetting the flag means the next open must see the keyboard again.
            commentComposerHasSeenKeyboard.value = false
        }
    }
}
