/*
 * Builds each page of the immersive video pager by mapping the pager index to a feed item and
 * deciding how much live state that page gets. The settled, target and current page values are
 * fixed when this class is built. Only the settled page plays, announces itself and takes taps,
 * while any of the three pages loads its stream. Follow state, distance, URL and detail come from
 * the view model only when the settled page matches its current signal. Other pages use the item's
 * own data.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Because the page positions are fixed at construction, each instance shows the pager as it stood
 * when it was created.
 */
internal class ImmersiveVideoPagerContent(
    private val itemCount: Int,
    private val settledPage: Int,
    private val targetPage: Int,
    private val currentPage: Int,
    private val playerStore: SignalVideoPlayerStore,
    private val viewModel: ImmersiveVideoFeedViewModel,
    private val onMemberClick: (String) -> Unit,
    private val onBack: () -> Unit,
    private val onOpenCircleHome: (String, String?) -> Unit,
    private val onNavigateToH5: (String, String?) -> Unit,
    private val onOpenNativeActivity: (String?) -> Unit,
    private val uiState: State<ImmersiveVideoFeedUiState>,
    private val showShareSheet: MutableState<Boolean>,
) {
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        // The settled, target and current checks below use the raw page, while the item lookup
        // uses this converted index.
        val pageIndex = immersiveFeedPagerPageToLogical(page, itemCount)
        // getOrNull returns null for an index outside the list, and the early return then leaves
        // that page empty.
        val item = uiState.value.items.getOrNull(pageIndex)
        val isSettled = page == settledPage
        // For example, when settled is 3, target is 4 and current is 4 during a swipe, pages 3 and
        // 4 load streams and page 5 does not.
        val isNearby = page == settledPage || page == targetPage || page == currentPage
        if (item == null) return
        // Only the settled page showing the view model's current signal uses its live state.
        val pageReady = isSettled && uiState.value.currentDetail?.signalId == item.signalId
        val pageUrl = if (pageReady) uiState.value.resolvedVideoPlayUrl else item.resolvedVideoPlayUrl
        val pageDetail = when {
            pageReady -> uiState.value.currentDetail ?: item.detail
            else -> item.detail
        }
        val poster = immersiveFeedCoverImageUrl(item.posterUrl, pageDetail)
        // Controls also need a non-blank URL, so a settled page whose URL is still unresolved
        // stays without controls.
        ImmersiveVideoPage(
            item = item,
            isActive = isSettled,
            controlsEnabled = isSettled && !pageUrl.isNullOrBlank(),
            shouldAnnounceVideo = isSettled,
            shouldAutoPlay = isSettled,
            shouldLoadStream = isNearby,
            detail = pageDetail,
            resolvedVideoPlayUrl = pageUrl,
            immersivePosterUrl = poster,
            playerStore = playerStore,
            currentUserId = viewModel.currentMemberId,
            isFollowed = if (pageReady) uiState.value.isFollowed else false,
            followLoading = pageReady && uiState.value.followLoading,
            distanceText = if (pageReady) uiState.value.distanceText else null,
            onMemberClick = onMemberClick,
            onFollow = viewModel::toggleFollow,
            onBack = onBack,
            onShare = { showShareSheet.value = true },
            onLikeFromTap = viewModel::likeFromDoubleTap,
            onNavigateToCircleHome = onOpenCircleHome,
            onNavigateToH5 = onNavigateToH5,
            onOpenNativeActivity = onOpenNativeActivity,
        )
    }
}
