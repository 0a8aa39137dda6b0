/*
 * Scrolls the comment list once on entry to a target item, then tells the view model the request
 * is consumed. It returns early while the flag is off, while data is loading, or when there are no
 * comments.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.LazyListState
import com.belleria.app.data.model.CommentItem
import kotlinx.coroutines.delay

private class SignalDetailAutoScroll(
    private val comments: List<CommentItem>,
    private val listState: LazyListState,
    private val viewModel: SignalDetailViewModel,
    private val uiState: androidx.compose.runtime.State<SignalDetailUiState>,
) {
    suspend operator fun invoke() {
        if (!uiState.value.autoScrollToFirstCommentOnEnter) return
        if (uiState.value.isLoading) return
        if (comments.isEmpty()) return
        val hasAgentRibbon = uiState.value.agentLoading ||
            uiState.value.agentOutput.isNotBlank() ||
            uiState.value.agentError != null
        // The index is 3 when agent loading, output or an error is present, otherwise 2.
        val targetIndex = if (hasAgentRibbon) 3 else 2
        delay(120)
        listState.animateScrollToItem(targetIndex)
        // Consuming the flag after the scroll clears it, so a rerun stops at the first check.
        viewModel.consumeAutoScrollToFirstCommentOnEnter()
    }
}
