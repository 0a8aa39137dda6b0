/*
 * Renders a likes hub page: a header with a back button, two tabs with counts, and a
 * pull-to-refresh area that shows a loading, error, empty or grid view for the selected tab. All
 * data arrives in ProfileEngagementHubUiState, and every user action leaves through the callbacks,
 * so the screen holds no list data of its own. EngagementWaterfallGrid turns the tab's items into
 * card arguments, hands the drawing of each card to signalWaterfallCard, and asks for the next
 * page when scrolling nears the end. A DisposableEffect times how long the screen stays composed
 * and reports that duration through onPageView when it is disposed.
 */
package com.belleria.feature.profile.ui.engagement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.ProfileEngagementHubUiState

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * This screen name and referer are passed to onPageView when the screen leaves composition.
 */
private const val ANALYTICS_PAGE_NAME = "profile_engagement_hub"

private const val ANALYTICS_PAGE_URL = "android://page/profile/engagement_hub"

/**
 * The tab order must match the indices of state.tabs and countForTab, and emptyTexts is indexed by
 * the same selectedTabIndex.
 */
private val tabLabels = listOf("点赞", "收到的赞")

private val emptyTexts = listOf("暂无点赞", "暂无内容")

@Composable
fun ProfileEngagementHubScreen(
    state: ProfileEngagementHubUiState,
    viewerMemberId: String,
    onTabSelected: (Int) -> Unit,
    onBack: () -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    onSignalClick: (signalId: String, signalIdsForBrowse: List<String>) -> Unit,
    onMemberClick: (memberId: String) -> Unit,
    signalWaterfallCard: @Composable (ProfileEngagementHubSignalCardArgs) -> Unit,
    onPageView: (screenName: String, referer: String, durationMs: Long) -> Unit = { _, _, _ -> },
) {
    // The index is used directly, so selectedTabIndex must lie within state.tabs, or this throws.
    val tabState = state.tabs[state.selectedTabIndex]
    val pullToRefreshState = rememberPullToRefreshState()
    // The pull indicator spins only while a tab that already shows items reloads; a first load
    // with no items uses the centred spinner below instead.
    val isRefreshing = tabState.loading && tabState.items.isNotEmpty()
    // Zero means the entry time is not recorded yet, and the onDispose guard then skips reporting.
    val pageEnteredAtMs = remember { mutableLongStateOf(0L) }
    // Holding the callbacks in updated state lets the effect and the grid call the latest lambdas
    // without restarting when the caller passes new instances.
    val currentOnPageView = rememberUpdatedState(onPageView)
    val currentOnLoadMore = rememberUpdatedState(onLoadMore)

    // Keyed on Unit, so it runs once per entry into composition; for example, entered at 10000 ms
    // and disposed at 13500 ms reports 3500.
    DisposableEffect(Unit) {
        pageEnteredAtMs.longValue = System.currentTimeMillis()
        onDispose {
            val enteredAt = pageEnteredAtMs.longValue
            if (enteredAt > 0L) {
                currentOnPageView.value(
                    ANALYTICS_PAGE_NAME,
                    ANALYTICS_PAGE_URL,
                    System.currentTimeMillis() - enteredAt,
                )
            }
        }
    }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(NcColors.pageBg)
                .statusBarsPadding()
                .navigationBarsPadding(),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(NcColors.white)
                    .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NcBackButton(onClick = onBack, color = NcColors.textPrimary)
            Text(
                text = "获赞",
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = NcColors.textPrimary,
                modifier = Modifier.weight(1f),
            )
        }

        // A null or zero count becomes an empty string, so that tab shows no number; a count of 12
        // shows "12".
        val tabItems =
            tabLabels.mapIndexed { i, label ->
                NcContentTabItem(
                    title = label,
                    count = state.countForTab(i)?.takeIf { it > 0 }?.toString().orEmpty(),
                )
            }
        NcContentTabs(
            tabs = tabItems,
            selectedIndex = state.selectedTabIndex,
            onTabSelected = onTabSelected,
            modifier = Modifier.background(NcColors.white),
        )

        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = onRefresh,
            state = pullToRefreshState,
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(NcColors.pageBg),
        ) {
            // The branch order matters: existing items take precedence over loading and error, so
            // a failed refresh keeps the current list on screen.
            when {
                tabState.loading && tabState.items.isEmpty() -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(color = NcColors.primary)
                    }
                }
                tabState.error != null && tabState.items.isEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = tabState.error.orEmpty(),
                            fontSize = 15.sp,
                            color = NcColors.textSecondary,
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        TextButton(onClick = onRetry) {
                            Text("重试")
                        }
                    }
                }
                tabState.items.isEmpty() -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Falls back to a generic text when the index is beyond emptyTexts.
                        NcEmpty(text = emptyTexts.getOrNull(state.selectedTabIndex) ?: "暂无数据")
                    }
                }
                else -> {
                    // The load-more callback is read from the updated-state holder at this
                    // composition, so the grid always receives the latest one.
                    EngagementWaterfallGrid(
                        list = tabState.items,
                        isLoadingMore = tabState.loadingMore,
                        onLoadMore = currentOnLoadMore.value,
                        onSignalClick = onSignalClick,
                        onMemberClick = onMemberClick,
                        signalWaterfallCard = signalWaterfallCard,
                        viewerMemberId = viewerMemberId,
                    )
                }
            }
        }
    }
}

/**
 * Lays the signals out in a two-column staggered grid. It builds the trimmed id list used for
 * browsing, wraps each item in ProfileEngagementHubSignalCardArgs, and triggers onLoadMore when
 * the last visible index comes within four items of the end.
 */
@Composable
private fun EngagementWaterfallGrid(
    list: List<SenseNetSignalDto>,
    isLoadingMore: Boolean,
    onLoadMore: () -> Unit,
    onSignalClick: (signalId: String, signalIdsForBrowse: List<String>) -> Unit,
    onMemberClick: (memberId: String) -> Unit,
    signalWaterfallCard: @Composable (ProfileEngagementHubSignalCardArgs) -> Unit,
    viewerMemberId: String,
) {
    val gridState = rememberLazyStaggeredGridState()
    // Ids are trimmed and blank ones dropped; the list is recomputed only when the list instance
    // changes.
    val signalIdsForBrowse =
        remember(list) {
            list.mapNotNull { it.signalId?.trim() }.filter { it.isNotEmpty() }
        }

    // Keyed on list.size, so the check is rebuilt against the new end after a page is appended.
    val canPaginate by remember(gridState, list.size) {
        derivedStateOf {
            val threshold = 4
            // Elvis binds tighter than >=, so a layout with no visible items counts as index -1.
            // With 20 items this turns true once the last visible index reaches 16. With 3 items
            // the right side is -1, so it is true even before layout.
            gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 >= list.size - threshold
        }
    }

    // Within one run, only a change of canPaginate to true calls onLoadMore. Restarting on
    // list.size resets distinctUntilChanged, so if the grid is still near the end after a page
    // arrives, true is emitted again. isLoadingMore is the value captured when this effect
    // started.
    LaunchedEffect(gridState, list.size) {
        snapshotFlow { canPaginate }
            .distinctUntilChanged()
            .collect { atBottom ->
                if (atBottom && !isLoadingMore) {
                    onLoadMore()
                }
            }
    }

    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        state = gridState,
        modifier = Modifier
            .fillMaxSize()
            .background(NcColors.pageBg),
        contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 8.dp, bottom = 24.dp),
        verticalItemSpacing = 5.dp,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // Keys in a lazy grid must be unique, so signalId is expected to be distinct across items.
        // Items without one are keyed by their position.
        itemsIndexed(list, key = { i, item -> item.signalId?.takeIf(String::isNotBlank) ?: i }) { position, item ->
            val sid = item.signalId?.trim().orEmpty()
            // When fewer than two ids exist, the detail opens with an empty browse list.
            val signalIdsForPager =
                if (signalIdsForBrowse.size >= 2) signalIdsForBrowse else emptyList()
            signalWaterfallCard(
                ProfileEngagementHubSignalCardArgs(
                    signal = item,
                    viewerMemberId = viewerMemberId,
                    isFirstCard = position == 0,
                    onOpenDetail = {
                        if (sid.isNotEmpty()) {
                            onSignalClick(sid, signalIdsForPager)
                        }
                    },
                    onMemberClick = onMemberClick,
                ),
            )
        }
        // The spinner is an extra trailing item shown only while the next page loads, and it takes
        // a single lane of the grid.
        if (isLoadingMore) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = NcColors.primary,
                    )
                }
            }
        }
    }
}
