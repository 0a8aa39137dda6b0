/*
 * Tracks a post through isPosting and closes the composer when the post ends with an empty input,
 * no error and no prompt.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun signalDetailPostingEffect(
    uiState: State<SignalDetailUiState>,
    commentComposerWasPosting: MutableState<Boolean>,
    showCommentComposer: MutableState<Boolean>,
    commentComposerHasSeenKeyboard: MutableState<Boolean>
) {
    if (uiState.value.isPosting) {
        commentComposerWasPosting.value = true
    } else if (commentComposerWasPosting.value) {
        val state = uiState.value
        if (state.commentInput.isBlank() && state.commentError == null && state.commentPrompt == null) {
            showCommentComposer.value = false
            commentComposerHasSeenKeyboard.value = false
        }
        // Cleared either way, so the close check runs once per post; an error left after posting
        // keeps the composer open.
        commentComposerWasPosting.value = false
    }
}
