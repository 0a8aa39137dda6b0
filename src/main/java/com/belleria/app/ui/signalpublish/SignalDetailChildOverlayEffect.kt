/*
 * Raises the child-overlay flag whenever a comment draft is loading; it never clears the flag
 * itself.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun signalDetailChildOverlayEffect(
    uiState: State<SignalDetailUiState>,
    commentComposerChildOverlay: MutableState<Boolean>
) {
    if (uiState.value.agentCommentDraftLoading) {
        commentComposerChildOverlay.value = true
    }
}
