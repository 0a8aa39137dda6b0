/*
 * Opens the comment composer once per signal when the page was entered with the open request,
 * after loading ends and a non-blank signal id is known.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

private class SignalDetailCommentAutoFocus(
    private val openCommentComposerOnEnter: Boolean,
    private val uiState: androidx.compose.runtime.State<SignalDetailUiState>,
    private val lastCommentAutoFocusKey: androidx.compose.runtime.MutableState<Pair<Boolean, String>>,
    private val showCommentComposer: androidx.compose.runtime.MutableState<Boolean>,
    private val commentComposerOpenNonce: MutableIntState,
) {
    suspend operator fun invoke() {
        if (!openCommentComposerOnEnter || uiState.value.isLoading) return
        val signalId = uiState.value.detail?.signalId?.trim().orEmpty()
        if (signalId.isEmpty()) return
        val currentKey = openCommentComposerOnEnter to signalId
        // The key remembers the last signal handled, so reruns for the same id return here. It is
        // stored before the delay, so a rerun during the wait also skips.
        if (lastCommentAutoFocusKey.value == currentKey) return
        lastCommentAutoFocusKey.value = currentKey
        delay(200)
        showCommentComposer.value = true
        commentComposerOpenNonce.intValue += 1
    }
}
