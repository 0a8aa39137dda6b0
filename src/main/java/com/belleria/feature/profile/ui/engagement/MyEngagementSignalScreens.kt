/*
 * Two composable screens, favorites and likes, each collect the given view model's state and pass
 * it to the shared MyEngagementSignalsScreen. They differ only in the title, the empty-list text
 * and the analytics page name and URL. Refresh and load-more go straight to view model method
 * references, while the back, open-signal and page-view callbacks are passed through unchanged.
 */
package com.belleria.feature.profile.ui.engagement

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
fun MyFavoriteSignalsScreen(
    viewModel: MyEngagementSignalsViewModel,
    onNavigateBack: () -> Unit,
    onOpenSignal: (signalId: String, mediaUris: List<String>) -> Unit,
    onSignalEvent: (eventType: String, signalId: String, dwellMs: Long) -> Unit = { _, _, _ -> },
    onPageView: (pageName: String, pageUrl: String, durationMs: Long) -> Unit = { _, _, _ -> },
) {
    // collectAsState turns the view model's state stream into Compose state, so each new emitted
    // value recomposes this screen, and the by delegate unwraps it to the plain snapshot.
    val state by viewModel.uiState.collectAsState()
    MyEngagementSignalsScreen(
        state = state,
        title = "我的收藏",
        emptyText = "暂无收藏",
        onRefresh = viewModel::refresh,
        onLoadMore = viewModel::loadMore,
        onNavigateBack = onNavigateBack,
        onSignalClick = onOpenSignal,
        onPageView = onPageView,
        analyticsPageName = ANALYTICS_PAGE_NAME_FAVORITE,
        analyticsPageUrl = ANALYTICS_PAGE_URL_FAVORITE,
    )
}

/**
 * Wired the same way as the favorites screen, with the liked-list title, empty text and analytics
 * constants swapped in.
 */
@Composable
fun MyLikedSignalsScreen(
    viewModel: MyEngagementSignalsViewModel,
    onNavigateBack: () -> Unit,
    onOpenSignal: (signalId: String, mediaUris: List<String>) -> Unit,
    onSignalEvent: (eventType: String, signalId: String, dwellMs: Long) -> Unit = { _, _, _ -> },
    onPageView: (pageName: String, pageUrl: String, durationMs: Long) -> Unit = { _, _, _ -> },
) {
    val state by viewModel.uiState.collectAsState()
    MyEngagementSignalsScreen(
        state = state,
        title = "我点赞的动态",
        emptyText = "暂无点赞",
        onRefresh = viewModel::refresh,
        onLoadMore = viewModel::loadMore,
        onNavigateBack = onNavigateBack,
        onSignalClick = onOpenSignal,
        onPageView = onPageView,
        analyticsPageName = ANALYTICS_PAGE_NAME_LIKED,
        analyticsPageUrl = ANALYTICS_PAGE_URL_LIKED,
    )
}

private const val ANALYTICS_PAGE_NAME_FAVORITE = "my_favorite_signals"

private const val ANALYTICS_PAGE_NAME_LIKED = "my_liked_signals"

/**
 * Shared by both page URLs, so changing it moves the analytics URL of both screens.
 */
private const val ANALYTICS_PAGE_URL_PREFIX = "android://page/profile/"

private const val ANALYTICS_PAGE_URL_FAVORITE = "${ANALYTICS_PAGE_URL_PREFIX}${ANALYTICS_PAGE_NAME_FAVORITE}"

private const val ANALYTICS_PAGE_URL_LIKED = "${ANALYTICS_PAGE_URL_PREFIX}${ANALYTICS_PAGE_NAME_LIKED}"
