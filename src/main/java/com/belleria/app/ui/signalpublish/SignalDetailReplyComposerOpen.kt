/*
 * When the state holds a reply target, shows the comment composer and bumps the open counter, the
 * same counter the comment delegate and auto focus bump.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableIntState

private class SignalDetailReplyComposerOpen(
    private val uiState: androidx.compose.runtime.State<SignalDetailUiState>,
    private val showCommentComposer: androidx.compose.runtime.MutableState<Boolean>,
    private val commentComposerOpenNonce: MutableIntState,
) {
    suspend operator fun invoke() {
        if (uiState.value.replyTarget != null) {
            showCommentComposer.value = true
            commentComposerOpenNonce.intValue += 1
        }
    }
}
