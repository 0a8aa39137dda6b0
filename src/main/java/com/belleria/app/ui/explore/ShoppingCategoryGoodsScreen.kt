/*
 * Shows one shopping category's goods as a two-column, pull-to-refresh scrolling list and pages in
 * more goods as the user scrolls near the bottom. The screen collects the ViewModel's uiState and
 * picks skeleton, error, empty or list content from it. The list content splits entries into left
 * and right columns by the column each entry carries. A MallPageViewSession runs from entry until
 * disposal, receiving foreground changes and retry taps, and on disposal reports a page-view event
 * with the duration and the listed goods. Tapping a card reports a page-transition event and then
 * navigates to goods detail.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.app.AppGraph
import com.belleria.app.analytics.MallPageForegroundRegistry
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.core.analytics.MallContentObject
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.analytics.mallContentObjectsJson
import com.belleria.core.ui.components.NcBackButton

private const val SHOPPING_CATEGORY_PAGE_SIZE = 20

private val ShoppingCategoryPageBg = Color(0xFF1A1926)
private val ShoppingCategoryHeaderBg = Color(0xFF141D33)
private val ShoppingCategoryTextPrimary = Color.White

@Composable
internal fun ShoppingCategoryGoodsScreen(
    categoryName: String,
    backendCategoryIds: List<Long>,
    onBack: () -> Unit,
    onNavigateToGoodsDetail: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // 页面 ViewModel：拉取分类下商品列表并维护多列摆放与分页状态。
    val repository = AppGraph.shoppingExploreRepository
    // The key joins name and ids, so each distinct category gets its own ViewModel in the store;
    // for example, name "Dresses" with ids [3, 7] gives the key "Dresses:3,7", and the factory
    // builds it from the same values.
    val viewModel: ShoppingCategoryGoodsViewModel = viewModel(
        key = "$categoryName:${backendCategoryIds.joinToString(",")}",
        factory = ShoppingCategoryGoodsViewModelFactory(repository, categoryName, backendCategoryIds)
    )
    val state by viewModel.uiState.collectAsState()

    val refreshState = rememberPullToRefreshState()
    val listState = rememberScrollState()
    val density = LocalDensity.current
    // Converts the 120dp load-more margin to pixels with the current density; at density 3.0 this
    // is 360px.
    val loadMoreThresholdPx = with(density) { 120.dp.roundToPx() }

    // 神策页面浏览（商城二级页 / 分类商品列表）。
    val mallSession = remember { MallPageViewSession() }
    // The effect is keyed on viewModel and categoryName, so if either changes, onDispose reports
    // the old session and start is called again on the same remembered session object.
    DisposableEffect(viewModel, categoryName) {
        // register returns a function that removes the listener; onDispose calls it so the
        // callback does not outlive this screen.
        val unregister = MallPageForegroundRegistry.register { inForeground, timestampMs ->
            mallSession.onAppForegroundChanged(inForeground, timestampMs)
        }
        // The session assumes the app is in the foreground when the screen is entered.
        mallSession.start(System.currentTimeMillis(), appInForeground = true)
        onDispose {
            unregister()
            // Reporting only happens for a started session, so finishDurationMs and touchCount are
            // read only after start.
            if (mallSession.isStarted) {
                val duration = mallSession.finishDurationMs(System.currentTimeMillis())
                // Reads the ViewModel's current state at disposal time and skips entries with a
                // blank id, so the event lists only goods that have an id.
                val objects = viewModel.uiState.value.entries.mapNotNull { entry ->
                    if (entry.item.id.isBlank()) null
                    else MallContentObject(
                        contentType = "commodity",
                        contentId = entry.item.id,
                        contentName = entry.item.name,
                        contentCategory = categoryName
                    )
                }
                // Duration, touch count and the listed goods all come from this one session and
                // are sent in a single event.
                SensorsAnalyticsManager.trackPageViewMall(
                    url = "pages/goods/ShoppingCategoryGoodsPage",
                    eventDurationMs = duration,
                    touchTimes = mallSession.touchCount(),
                    contentObjectsJson = mallContentObjectsJson(objects),
                    contentType = "commodity",
                    contentCategory = categoryName
                )
            }
        }
    }

    // Any change to entry count, hasMore or the loading flags restarts this effect, which resets
    // wasNearBottom to false; when a page finishes loading and the user is still near the bottom,
    // the first emission can call loadMore again at once.
    LaunchedEffect(
        listState,
        state.entries.size,
        state.hasMore,
        state.loading,
        state.refreshing,
        state.loadingMore
    ) {
        // Only trigger loadMore when the list first reaches the bottom area.
        var wasNearBottom = false
        // snapshotFlow emits the current scroll position and maximum straight away, and again
        // whenever either value changes.
        snapshotFlow { listState.value to listState.maxValue }
            .collect { (value, maxValue) ->
                val nearBottom = if (maxValue > 0) {
                    // With maxValue 2000 and a 360px margin, this is near the bottom once value
                    // reaches 1640; when maxValue is below the margin, for example 200, the limit
                    // is clamped to 0 and any position counts.
                    value >= (maxValue - loadMoreThresholdPx).coerceAtLeast(0)
                } else {
                    // A maxValue of 0 means the content cannot scroll, so it counts as being at
                    // the bottom and the next page is requested.
                    true
                }
                // Fires only on the change from not-near to near the bottom, never while an
                // initial load, refresh or page load is running, and never while the list is
                // empty.
                if (
                    nearBottom &&
                    !wasNearBottom &&
                    state.entries.isNotEmpty() &&
                    !state.loading &&
                    !state.refreshing &&
                    !state.loadingMore
                ) {
                    viewModel.loadMore()
                }
                // Updated after the check so the next emission compares against this one.
                wasNearBottom = nearBottom
            }
    }

    // 页面骨架：顶部为分类名 + 返回按钮；内容区域为左右双列商品瀑布流。
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = categoryName,
                        color = ShoppingCategoryTextPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                },
                navigationIcon = {
                    NcBackButton(
                        onClick = onBack,
                        tint = ShoppingCategoryTextPrimary
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ShoppingCategoryHeaderBg,
                    titleContentColor = ShoppingCategoryTextPrimary
                )
            )
        },
        containerColor = ShoppingCategoryHeaderBg
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(ShoppingCategoryHeaderBg)
        ) {
            // Clipping this inner box rounds its top corners, and the header colour of the outer
            // box shows behind them.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                    .background(ShoppingCategoryPageBg)
            ) {
                // The indicator follows state.refreshing, and a pull calls the ViewModel's
                // refresh.
                PullToRefreshBox(
                    isRefreshing = state.refreshing,
                    onRefresh = viewModel::refresh,
                    modifier = Modifier.fillMaxSize(),
                    state = refreshState
                ) {
                    // Branches are checked in order: the skeleton shows only while loading with no
                    // entries, and existing entries stay visible during loading or refresh.
                    if (state.loading && state.entries.isEmpty()) {
                        ShoppingGoodsSkeletonGrid(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(12.dp),
                            columns = 2,
                            skeletonCount = 6
                        )
                    } else if (!state.errorMessage.isNullOrBlank() && state.entries.isEmpty()) {
                        // The error view appears only when there is a non-blank message and no
                        // entries. A retry tap is recorded as a session touch before retry is
                        // called.
                        ShoppingErrorState(
                            message = state.errorMessage ?: "",
                            onRetry = {
                                mallSession.recordTouch("list_retry_goods")
                                viewModel.retry()
                            },
                            modifier = Modifier.align(Alignment.Center)
                        )
                    } else if (state.entries.isEmpty()) {
                        // Reached when there is no entry, no loading in progress and no error
                        // message.
                        ShoppingEmptyState(
                            modifier = Modifier.align(Alignment.Center)
                        )
                    } else {
                        val entries = state.entries

                        // remember(entries) re-filters only when the entries list changes; each
                        // entry's column is read from the entry and is not computed here.
                        val leftColumnEntries = remember(entries) {
                            entries.filter { it.column == ShoppingGoodsColumn.Left }
                        }
                        val rightColumnEntries = remember(entries) {
                            entries.filter { it.column == ShoppingGoodsColumn.Right }
                        }

                        // Both columns sit in one vertical scroll driven by listState, which the
                        // load-more effect above watches. All cards are composed, not only the
                        // visible ones.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(listState),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            BoxWithConstraints(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 4.dp)
                            ) {
                                // Two equal-weight columns with a 12dp gap; each stacks its own
                                // entries, so the column heights can differ.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The transition event is sent before navigation, using the
                                    // tapped goods id as contentId.
                                    ShoppingCategoryGoodsColumn(
                                        entries = leftColumnEntries,
                                        onItemClick = { goodsId ->
                                            SensorsAnalyticsManager.trackPageTransitionMall(
                                                step = "list",
                                                pageName = "explore_list",
                                                contentId = goodsId
                                            )
                                            onNavigateToGoodsDetail(goodsId)
                                        },
                                        modifier = Modifier.weight(1f)
                                    )
                                    ShoppingCategoryGoodsColumn(
                                        entries = rightColumnEntries,
                                        onItemClick = { goodsId ->
                                            SensorsAnalyticsManager.trackPageTransitionMall(
                                                step = "list",
                                                pageName = "explore_list",
                                                contentId = goodsId
                                            )
                                            onNavigateToGoodsDetail(goodsId)
                                        },
                                        modifier = Modifier.weight(1f)
                                    )
                                }
                            }
                            // canLoadMore is true only when hasMore equals true, and the loading
                            // hint follows loadingMore.
                            ShoppingListFooter(
                                showLoadingMoreHint = state.loadingMore,
                                hasMore = state.hasMore,
                                canLoadMore = state.hasMore == true,
                                showNoMoreHintForUnknownHasMore = false
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stacks one column of goods cards with 12dp spacing and passes each tapped item's id to
 * onItemClick.
 */
@Composable
private fun ShoppingCategoryGoodsColumn(
    entries: List<ShoppingCategoryGoodsEntry>,
    onItemClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // key(entry.key) ties each card's composition to its entry, so card state stays with the
        // right entry when pages are appended or entries move.
        entries.forEach { entry ->
            key(entry.key) {
                ShoppingGoodsCard(
                    item = entry.item,
                    showPrice = true,
                    onClick = {
                        onItemClick(entry.item.id)
                    }
                )
            }
        }
    }
}
