/*
 * Shows the like, dislike and comment bar under the immersive video feed, but only while the
 * comments sheet is closed, a detail is loaded and the pager is at rest. Reactions go to the view
 * model, and the composer and comments sheet open by setting MutableState flags that the caller
 * owns and reads.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.app.data.model.SignalDetail

internal class ImmersiveVideoBottomBarContent(
    private val pagerState: PagerState,
    private val detail: SignalDetail?,
    private val commentTotal: Int,
    private val viewModel: ImmersiveVideoFeedViewModel,
    private val showCommentsSheet: MutableState<Boolean>,
    private val uiState: State<ImmersiveVideoFeedUiState>,
    private val showCommentComposer: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // currentPage moves ahead of settledPage during a swipe, so the bar is hidden from then
        // until the pager settles.
        val settledPager = pagerState.currentPage == pagerState.settledPage
        if (!showCommentsSheet.value && detail != null && settledPager) {
            // When a comment is written here, the reply target is cleared first, so the composer
            // posts a top-level comment rather than a reply.
            SignalVideoDetailBottomBar(
                likeCount = detail.likeCount,
                dislikeCount = detail.dislikeCount,
                commentCount = commentTotal,
                reaction = uiState.value.reaction,
                onLike = viewModel::toggleLike,
                onDislike = viewModel::toggleDislike,
                onWriteComment = {
                    viewModel.setReplyTarget(null)
                    showCommentComposer.value = true
                },
                onOpenComments = { showCommentsSheet.value = true },
            )
        }
    }
}
