/*
 * Shows signal cards in a two-column staggered grid under a top bar, with pull-to-refresh, and
 * reports to analytics how long the page was visible. MyEngagementSignalsScreen uses the UI state
 * to choose between a spinner, an empty message and WaterfallGrid, and passes the refresh, back
 * and click callbacks through to them. WaterfallGrid watches the visible range and calls
 * onLoadMore as the end of the list comes near. The caller owns the item list and every loading
 * flag. A card click sends the card's trimmed id along with a list of browsable ids.
 */
package com.belleria.feature.profile.ui.engagement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.profile.ui.components.ProfileSignalCard
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun MyEngagementSignalsScreen(
    state: MyEngagementSignalsUiState,
    title: String,
    emptyText: String,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onNavigateBack: () -> Unit,
    onSignalClick: (signalId: String, browseSignalIds: List<String>) -> Unit,
    onPageView: (pageName: String, pageUrl: String, durationMs: Long) -> Unit = { _, _, _ -> },
    analyticsPageName: String = "",
    analyticsPageUrl: String = "",
) {
    val rememberPull = rememberPullToRefreshState()
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)
    // Zero means no entry time has been recorded, and onDispose sends nothing in that case.
    val analyticsEnterTime = remember { mutableLongStateOf(0L) }
    // These updated-state holders let onDispose read the latest callback, name and URL rather than
    // the values from the first composition.
    val currentOnPageView by rememberUpdatedState(onPageView)
    val currentAnalyticsPageName by rememberUpdatedState(analyticsPageName)
    val currentAnalyticsPageUrl by rememberUpdatedState(analyticsPageUrl)
    // Reports how long the page was shown once it leaves the composition
    DisposableEffect(currentAnalyticsPageName, currentAnalyticsPageUrl) {
        // The effect restarts when the page name or URL changes, so the timing starts again from
        // that moment. For example, entering at 10000 ms and leaving at 13500 ms reports 3500.
        analyticsEnterTime.longValue = System.currentTimeMillis()
        onDispose {
            val enter = analyticsEnterTime.longValue
            // Nothing is sent while the name or the URL is blank, as both are with the default
            // arguments.
            if (enter > 0L && currentAnalyticsPageName.isNotBlank() && currentAnalyticsPageUrl.isNotBlank()) {
                currentOnPageView(
                    currentAnalyticsPageName,
                    currentAnalyticsPageUrl,
                    System.currentTimeMillis() - enter,
                )
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        NcTopBar(
            title = title,
            onNavigateBack = onNavigateBack,
            containerColor = Color.White,
        )
        // The indicator follows state.isLoading, so it stays visible until the caller's state
        // clears that flag.
        PullToRefreshBox(
            isRefreshing = state.isLoading,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
            state = rememberPull,
        ) {
            // The initial-loading check comes first, so an empty list during the first load shows
            // the spinner instead of emptyText.
            when {
                state.isInitialLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                state.items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    NcEmpty(text = emptyText)
                }
                else -> WaterfallGrid(
                    items = state.items,
                    isLoadingMore = state.isLoadingMore,
                    onLoadMore = currentOnLoadMore,
                    onSignalClick = onSignalClick,
                )
            }
        }
    }
}
@Composable
private fun WaterfallGrid(
    items: List<SenseNetSignalDto>,
    isLoadingMore: Boolean,
    onLoadMore: () -> Unit,
    onSignalClick: (String, List<String>) -> Unit,
) {
    val gridState = rememberLazyStaggeredGridState()
    // This is recomputed only for a new items instance. Null and blank ids are dropped, so
    // positions in this list can differ from grid positions.
    val signalIdsForBrowse = remember(items) {
        items.mapNotNull { it.signalId?.trim()?.takeIf { s -> s.isNotEmpty() } }
    }
    // True once one of the last four items is visible
    val shouldLoadMore = remember(gridState, items.size) {
        derivedStateOf {
            // The value is -1 when nothing is laid out. With 20 items the threshold is 16, so
            // index 16 triggers a load. With 3 items the threshold is -1, so even an empty layout
            // counts as near the end.
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= items.size - 4
        }
    }
    // Keying on items.size restarts collection after a page is appended. A condition that is still
    // true then fires onLoadMore again.
    LaunchedEffect(gridState, items.size) {
        snapshotFlow { shouldLoadMore.value }
            .distinctUntilChanged()
            .collect { shouldLoad ->
                if (shouldLoad && !isLoadingMore) {
                    onLoadMore()
                }
            }
    }

    LazyVerticalStaggeredGrid(
        modifier = Modifier.fillMaxSize(),
        state = gridState,
        columns = StaggeredGridCells.Fixed(2),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalItemSpacing = 5.dp,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // Items without a signalId are keyed by their position.
        itemsIndexed(items, key = { i, s -> s.signalId?.takeIf(String::isNotBlank) ?: i }) { _, signal ->
            val sid = signal.signalId?.trim().orEmpty()
            ProfileSignalCard(
                signal = signal,
                isLiked = (signal.likeType ?: 0) == 1,
                onClick = {
                    if (sid.isNotEmpty()) {
                        // A list with fewer than two ids is sent as an empty list.
                        val browse = if (signalIdsForBrowse.size >= 2) signalIdsForBrowse else emptyList()
                        onSignalClick(sid, browse)
                    }
                },
            )
        }
        // One extra item is added to the grid only while isLoadingMore is true.
        if (isLoadingMore) {
            item {}
        }
    }
}
