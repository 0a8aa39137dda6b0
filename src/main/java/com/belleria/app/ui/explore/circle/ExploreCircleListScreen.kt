/*
 * Shows a circle discovery screen whose tag row switches between a two-column grid of circles and
 * a separate activity list. All data comes from the view model's uiState flow. The screen only
 * calls model methods for tag selection, retry, refresh and loading more activities. Several keyed
 * LaunchedEffects run helpers for activity loading, grid paging and page-view tracking, and each
 * restarts when its keys change. One NestedScrollConnection, attached to whichever list is
 * showing, forwards scroll and fling events to the host, and the inset flags decide whether the
 * screen draws its own top bar and action button.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.app.ui.explore.ListPageViewAnalytics
import com.belleria.app.ui.explore.WatchFeedCreatePostButton
import androidx.compose.ui.unit.Velocity
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors

/**
 * Sentinel value of selectedTag that marks the activity tab rather than a real circle tag; the
 * only comparison is against selectedTag to derive isActivityTab.
 */
private const val CIRCLE_TAB_ACTIVITY = "__circle_tab_activity__"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExploreCircleListScreen(
    initialCategoryTag: String? = null,
    onBack: (() -> Unit)? = null,
    onCircleClick: (groupId: String, groupName: String) -> Unit,
    onEventClick: (String) -> Unit = {},
    onTagClick: (String) -> Unit = {},
    onSelectedTagChanged: (String?) -> Unit = {},
    onCreateCircle: () -> Unit = {},
    onPublishActivity: () -> Unit = {},
    useScaffoldInsets: Boolean = true,
    hideHeader: Boolean = false,
    isTabRoot: Boolean = true,
    showFilters: Boolean = true,
    bottomInset: Dp = 0.dp,
    containerColor: Color = NcColors.visionHostPageBg,
    onScrollProgress: (Float) -> Unit = {},
    onPullRefresh: () -> Unit = {},
    onSquareBrowseScrollFinished: () -> Unit = {},
    contentTopPadding: Dp = 0.dp,
    analytics: ListPageViewAnalytics? = null,
    model: ExploreCircleListViewModel = viewModel(
        factory = ExploreCircleListViewModelFactory(initialCategoryTag),
    ),
) {
    // The State holder is kept as well as the delegate, because the trackers below receive it and
    // read current items inside long-running effects instead of a snapshot taken at launch.
    val uiStateHolder = model.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    // A null selectedTag means no tag filter; TagFilterRow turns it into an empty string.
    val selectedTab = uiState.selectedTag
    val isActivityTab = selectedTab == CIRCLE_TAB_ACTIVITY
// Compose 指南：底部操作区留白，紧凑模式固定 104dp，否则取导航栏高度再加 16dp。
    val bottomActionClearance = if (isTabRoot) 104.dp else WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 16.dp
    // Also runs on first composition, so the host learns the initial tag, including one seeded
    // from initialCategoryTag, without any click.
    LaunchedEffect(selectedTab) {
        onSelectedTagChanged(selectedTab)
    }
// Compose 指南：状态保存。remember 保留重组内的值，rememberSaveable 连配置变更。
    val listState = rememberLazyGridState()
// Compose 指南：状态保存。remember 保留重组内的值，rememberSaveable 连配置变更。
    val circleActivityListState = rememberSaveable(saver = LazyListState.Saver, key = "explore_circle_activity_list") { LazyListState() }
// Compose 指南：副作用写在 LaunchedEffect 里，键变化时取消重来。
    LaunchedEffect(isActivityTab) {
        // The coroutine scope is passed in, so the helper's work is cancelled when isActivityTab
        // flips and relaunched with the new value.
        ActivityTabLoadEffect(isActivityTab, model).invoke(this)
    }
// Compose 指南：把嵌套滚动偏移量传给宿主外壳。
    val chromeNestedScrollConnection = remember(onScrollProgress, onPullRefresh, onSquareBrowseScrollFinished) {
        // Rebuilt only when a host callback changes, so the grid and activity list share one
        // connection across recompositions.
        object : NestedScrollConnection {
            /**
             * Forwards the raw vertical delta before the list scrolls and returns Offset.Zero, so
             * the host sees every drag frame while the list still gets the whole delta.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                onScrollProgress(available.y)
                return Offset.Zero
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                // Positive leftover y after the list scrolled means the list could not take a
                // downward pull, for example at the top. This fires on every such frame, so one
                // gesture can call onPullRefresh several times.
                if (available.y > 0f) onPullRefresh()
                return Offset.Zero
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                // Called after every fling ends, whatever velocity is left; returning
                // Velocity.Zero leaves that velocity to outer scroll parents.
                onSquareBrowseScrollFinished()
                return Velocity.Zero
            }
        }
    }
// Compose 指南：曝光用 remember 防重。
    val pageViewSeenGridItems = remember(analytics) { LinkedHashSet<String>() }
// Compose 指南：页面 PV 上报。
    LaunchedEffect(listState, analytics) {
        // Restarts only when the grid state or analytics changes, not on new items; the holder and
        // the shared seen set carry later data into the running effect.
        trackExposedCirclePageViews(analytics, listState, uiStateHolder, pageViewSeenGridItems)
    }
// Compose 指南：动态 tab 单独一份去重集合。
    val activitySeenItems = remember(analytics) { LinkedHashSet<String>() }
    // Keying on isActivityTab restarts tracking on each tab switch, while activitySeenItems
    // survives the switch and keeps its entries.
    LaunchedEffect(circleActivityListState, analytics, isActivityTab) {
        ActivityPageViewTracker(analytics, isActivityTab, circleActivityListState, uiStateHolder, activitySeenItems).invoke()
    }
// Compose 指南：副作用写在 LaunchedEffect 里，键变化时取消重来。
    LaunchedEffect(listState, uiState.items.size, uiState.hasMore, isActivityTab) {
        GridLoadMoreTracker(isActivityTab, listState, model).invoke()
    }
    Scaffold(
        containerColor = containerColor,
        floatingActionButton = {
            // Standalone (with its own top bar) the screen draws its own publish/create button.
            if (useScaffoldInsets) {
                // The label and handler follow the current tab, so one button serves both activity
                // publishing and circle creation.
                ExploreCircleHostlessBottomActionButton(
                    label = if (isActivityTab) "发布活动" else "创建圈子",
                    onClick = if (isActivityTab) onPublishActivity else onCreateCircle,
                )
            }
        },
        contentWindowInsets = if (useScaffoldInsets) ScaffoldDefaults.contentWindowInsets else WindowInsets(0, 0, 0, 0),
        topBar = {
            if (useScaffoldInsets) {
                TopAppBar(
                    title = { Text(text = "发现") },
                    navigationIcon = {
                        if (onBack != null) {
                            TextButton(onClick = onBack) { Text("返回") }
                        }
                    },
                )
            }
        },
    ) { padding ->
// Compose 指南：标签行放在外层 Column 里、位于滚动区外。
        Column(modifier = Modifier.padding(padding).padding(top = contentTopPadding)) {
            if (showFilters) {
                TagFilterRow(
                    list = uiState.tagOptions,
                    selectedTag = uiState.selectedTag.orEmpty(),
                    loading = uiState.loadingTags,
                    errorMessage = uiState.tagOptionsError,
                    onTagClick = { value ->
                        model.selectTag(value.ifBlank { null })
                        onTagClick(value)
                    },
                    onRetry = { model.loadTagOptions() },
                )
            }
// Compose 指南：when / if 分支
            if (isActivityTab) {
                // The activity tab is checked first, so the grid's loading, error and empty states
                // never replace the activity list; that list takes activityError as its empty
                // text.
                CircleActivityCardResultsList(
                    events = uiState.activityItems,
                    isSearching = uiState.activityLoadingInitial,
                    isLoadingMore = uiState.activityLoadingMore,
                    hasMore = uiState.activityHasMore,
                    emptyText = uiState.activityError,
                    listState = circleActivityListState,
                    onLoadMore = { model.loadMoreActivity() },
                    bottomPadding = bottomActionClearance,
                    modifier = Modifier.nestedScroll(chromeNestedScrollConnection),
                    onActivityClick = onEventClick,
                )
            } else if (uiState.loadingInitial) {
                // Grid branch order matters: initial loading wins over an error, an error wins
                // over an empty list, and the grid shows only once items exist.
                Text(
                    text = "正在加载…",
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    textAlign = TextAlign.Center,
                )
            } else if (uiState.error != null) {
                NcEmpty(
                    text = uiState.error!!,
                    actionText = "重试",
                    onAction = { model.refresh() },
                )
            } else if (uiState.items.isEmpty()) {
                NcEmpty(text = "暂无圈子", actionText = null, onAction = {})
            } else {
                // Fixed at two columns, so maxLineSpan in the footer below is 2.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = 16.dp,
                        top = 12.dp,
                        end = 16.dp,
                        bottom = bottomActionClearance + 12.dp,
                    ),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(chromeNestedScrollConnection),
                ) {
                    items(
                        count = uiState.items.size,
                        key = { index -> uiState.items[index].groupId },
                        contentType = { "explore_circle_feed_card" },
                    ) { index ->
                        val item = uiState.items[index]
                        Box(modifier = Modifier.animateItem()) {
                            ExploreCircleBannerCard(
                                item = item,
                                onClick = {
                                    onCircleClick(item.groupId, item.groupName)
                                },
                            )
                        }
                    }
                    // The spinner is only a full-width footer shown while more pages exist;
                    // loading itself is started by the paging effect, not by this item.
                    if (uiState.hasMore) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                }
            }
        }
    }
}
// Compose 指南：私有 Composable，只在本文件使用。
@Composable
internal fun ExploreCircleHostlessBottomActionButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Arguments are forwarded by position, so their order has to match the callee's parameter
    // order.
    WatchFeedCreatePostButton(onClick, label, modifier)
}
// Compose 指南：标签行，支持横向滚动选择。
@Composable
internal fun TagFilterRow(
    list: List<String>,
    selectedTag: String,
    loading: Boolean,
    errorMessage: String?,
    onTagClick: (String) -> Unit,
    onRetry: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // "全部" sends an empty tag (no filter); "活动" selects the activity stream.
            item { TagFilterAllChip(selectedTag = selectedTag.ifBlank { null }, onSelectTag = { onTagClick(it.orEmpty()) }) }
            // Gets the raw selected string, unlike the "all" chip; a nullable result from either
            // chip becomes an empty string before reaching onTagClick.
            item { TagFilterActivityChip(selectedTag = selectedTag, onSelectTag = { onTagClick(it.orEmpty()) }) }
            // Selection is an exact string match, so a tag listed twice highlights both chips;
            // items are keyed by position.
            items(list) { name ->
                TagChip(label = name, selected = name == selectedTag, onClick = { onTagClick(name) })
            }
        }
        // The loading hint wins over an error message, and the chips above stay visible in both
        // cases.
        if (loading) {
            Text(text = "标签加载中…", modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = Color(0xFF94A3B8), fontSize = 12.sp)
        } else if (errorMessage != null) {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The weight lets the message take the remaining width and wrap, keeping the retry
                // button at the row's end.
                Text(text = errorMessage, color = Color(0xFFEF4444), fontSize = 12.sp, modifier = Modifier.weight(1f))
                TextButton(onClick = onRetry) { Text("重试") }
            }
        }
    }
}
// Compose 指南：私有 Composable，只在本文件使用。
@Composable
internal fun TagChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // An 18dp radius on a 36dp-high box makes round pill ends.
    val shape = RoundedCornerShape(18.dp)
    val bg = if (selected) NcColors.socialPrimary600 else Color(0xFFF8FAFC)
    // When unselected, the border color has zero alpha, so the 1dp border is invisible and only a
    // selected chip shows an outline in its fill color.
    val border = if (selected) NcColors.socialPrimary600 else Color(0x00FFFFFF)
    val textColor = if (selected) Color.White else Color(0xFF8B91A1)
    Box(
        modifier = Modifier
            .height(36.dp)
            .clip(shape)
            .background(bg)
            .border(width = 1.dp, color = border, shape = shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A single line keeps long tag names from growing the fixed 36dp chip height.
        Text(
            text = label,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }
}
