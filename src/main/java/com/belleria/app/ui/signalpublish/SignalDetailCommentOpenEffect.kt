/*
 * Opens the comment composer when the UI state names a comment being edited.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun signalDetailCommentOpenEffect(
    uiState: State<SignalDetailUiState>,
    showCommentComposer: MutableState<Boolean>,
    commentComposerOpenNonce: MutableIntState
) {
    val editingCommentId = uiState.value.editingCommentId
    if (editingCommentId != null) {
        showCommentComposer.value = true
        // Bumping the nonce marks each open; the keyboard effect only acts once it is above zero.
        commentComposerOpenNonce.intValue = commentComposerOpenNonce.intValue + 1
    }
}
