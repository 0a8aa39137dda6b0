/*
 * Shows the signal detail bottom bar with like, dislike and comment counts. Like and dislike go to
 * the view model, and the comment actions flip the shared composer and sheet flags.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.belleria.app.data.model.SignalDetail

@Composable
internal fun SignalDetailBottomBarContent(detail: SignalDetail?, commentTotal: Int, viewModel: SignalDetailViewModel, showCommentComposer: MutableState<Boolean>, showCommentsSheet: MutableState<Boolean>, uiState: State<SignalDetailUiState>) {
    // Nothing is drawn while the comments sheet is open or before the detail has loaded.
    if (showCommentsSheet.value) return
    if (detail == null) return
    val likeCount = detail.likeCount
    val dislikeCount = detail.dislikeCount
    val reaction = uiState.value.reaction
    val toggleLike = remember(viewModel) { viewModel::toggleLike }
    val toggleDislike = remember(viewModel) { viewModel::toggleDislike }
    val openComposer = remember(viewModel, showCommentComposer) {
        {
            // Clears any reply target first, so the composer does not open still aimed at a
            // comment chosen earlier for a reply.
            viewModel.setReplyTarget(null)
            showCommentComposer.value = true
        }
    }
    val openSheet = remember(showCommentsSheet) {
        { showCommentsSheet.value = true }
    }
    SignalVideoDetailBottomBar(
        likeCount = likeCount,
        dislikeCount = dislikeCount,
        commentCount = commentTotal,
        reaction = reaction,
        onLike = toggleLike,
        onDislike = toggleDislike,
        onWriteComment = openComposer,
        onOpenComments = openSheet
    )
}
