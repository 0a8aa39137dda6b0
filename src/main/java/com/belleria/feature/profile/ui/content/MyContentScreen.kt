/*
 * Renders the user's own-content screen: a top bar with a back button and a title, then tabbed
 * content for published, draft, pending and, when the state allows, rejected signals, all drawn by
 * MyContentScreenContent with separate grid and list scroll states per tab. The caller's
 * MyContentUiState drives the selected tab. Two effects keep the pager and that state in step: one
 * moves the pager when state.selectedTab changes, and one reports settled pages back through
 * onSelectTab. Supplying signalListRow switches non-draft tabs from grid to list mode. Draft
 * deletion goes through a nullable id held in state, and a confirm dialog shows while that id is
 * set.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.signal.WatchingFeedAgentMenuLayoutMetrics
import com.belleria.core.ui.signal.scrollToRevealItemAboveAgentMenuSheet
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * signalListRow and draftRow are optional row renderers. When signalListRow is null the non-draft
 * tabs use the grid states, and agentMenuPrepareSignalId, onSignalListLayoutInfo and listContent
 * have no effect, because each of them only acts in list mode.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
fun MyContentScreen(
    state: MyContentUiState,
    onSelectTab: (MyContentTabKind) -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onNavigateBack: () -> Unit,
    onSignalClick: (signalId: String, feedSignalIds: List<String>, isOwnerPublished: Boolean) -> Unit,
    onDraftClick: (draftId: String) -> Unit,
    onDeleteDraft: (draftId: String) -> Unit = {},
    signalListRow: (@Composable (
        signal: SenseNetSignalDto,
        feedSignalIds: List<String>,
        onSignalClick: () -> Unit,
        onDeleteDraft: () -> Unit,
    ) -> Unit)? = null,
    draftRow: (@Composable (
        signal: SenseNetSignalDto,
        onDraftClick: () -> Unit,
        onDeleteDraft: () -> Unit,
    ) -> Unit)? = null,
    agentMenuPrepareSignalId: String? = null,
    onAgentMenuScrollComplete: (String) -> Unit = {},
    onSignalListLayoutInfo: ((LazyListLayoutInfo, List<SenseNetSignalDto>) -> Unit)? = null,
    listContent: @Composable (List<SenseNetSignalDto>) -> Unit = {},
) {
    // The state object itself, not just its value, is passed to MyContentScreenContent as
    // pendingDeleteDraftId. Writes made there are therefore read by the delegated deleteDraftId
    // that the dialog below uses.
    val deleteDraftIdState = remember { mutableStateOf<String?>(null) }
    var deleteDraftId by deleteDraftIdState
    val pullToRefreshState = rememberPullToRefreshState()
    val feedBg = NcColors.white

    // Each tab has its own grid state and list state, so it keeps its scroll position while
    // another tab is shown. Which pair is active follows state.selectedTab.
    val publishedGridState = rememberLazyGridState()
    val draftGridState = rememberLazyGridState()
    val pendingGridState = rememberLazyGridState()
    val rejectedGridState = rememberLazyGridState()

    val draftListState = rememberLazyListState()
    val publishedListState = rememberLazyListState()
    val pendingListState = rememberLazyListState()
    val rejectedListState = rememberLazyListState()

    val configuration = LocalConfiguration.current
    // The screen width and the bottom navigation-bar inset feed the agent-menu sheet height
    // estimate in the effect above.
    val screenWidthDp = configuration.screenWidthDp.toFloat()
    val navBarBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val density = LocalDensity.current

    // Scrolls the signal the agent menu is prepared for so it stays visible above the menu sheet.
    LaunchedEffect(
        agentMenuPrepareSignalId,
        signalListRow,
        state.publishedItems,
        state.pendingItems,
        state.rejectedItems,
    ) {
        // A null or blank id is trimmed to empty and ends the effect. List mode is required
        // because only list states are scrolled.
        val signalId = agentMenuPrepareSignalId?.trim().orEmpty()
        if (signalId.isEmpty() || signalListRow == null) return@LaunchedEffect
        val publishedIndex = state.publishedItems.indexOfFirst { it.signalId == signalId }
        val pendingIndex = state.pendingItems.indexOfFirst { it.signalId == signalId }
        val rejectedIndex = state.rejectedItems.indexOfFirst { it.signalId == signalId }
        // The first tab list that contains the id wins, checked in the order published, pending,
        // rejected. If none has it, the effect returns and onAgentMenuScrollComplete is not
        // called.
        val (targetListState, index) =
            when {
                publishedIndex >= 0 -> publishedListState to publishedIndex
                pendingIndex >= 0 -> pendingListState to pendingIndex
                rejectedIndex >= 0 -> rejectedListState to rejectedIndex
                else -> return@LaunchedEffect
            }
        // The estimated sheet height in dp is converted to pixels with the current density; for
        // example, at density 3 a 300dp estimate becomes 900px.
        val sheetHeightPx =
            with(density) {
                WatchingFeedAgentMenuLayoutMetrics
                    .estimatedSheetHeightDp(screenWidthDp, navBarBottom)
                    .toPx()
            }
        // 16dp, in pixels, is passed to the scroll helper as the top offset of the selected frame.
        val selectedFrameTopPx = with(density) { 16.dp.toPx() }
        targetListState.scrollToRevealItemAboveAgentMenuSheet(
            index,
            sheetHeightPx,
            selectedFrameTopPx,
        )
        // Reached only after the scroll helper returns.
        onAgentMenuScrollComplete(signalId)
    }

    // Tab order defines the pager page indexes. The rejected tab is appended last, and only when
    // state.showRejectedTab is true, so it is either page 3 or absent.
    val tabs =
        buildList {
            add(MyContentTabKind.Published to "已发布")
            add(MyContentTabKind.Draft to "草稿")
            add(MyContentTabKind.Pending to "待审核")
            if (state.showRejectedTab) add(MyContentTabKind.Rejected to "审核不通过")
        }
    // A selected tab that is missing from tabs, such as Rejected while that tab is hidden, falls
    // back to page 0.
    val selectedTabIndex =
        tabs.indexOfFirst { it.first == state.selectedTab }.takeIf { it >= 0 } ?: 0
    // initialPage is used only when the pager state is first created. Later tab changes move the
    // pager through the effect further down.
    val pagerState = rememberPagerState(initialPage = selectedTabIndex, pageCount = { tabs.size })
    // These updated-state holders let the long-running settled-page collector read the latest tabs
    // and selection without restarting.
    val latestTabs by rememberUpdatedState(tabs)
    val latestSelectedTab by rememberUpdatedState(state.selectedTab)

    val activeGridState =
        when (state.selectedTab) {
            MyContentTabKind.Published -> publishedGridState
            MyContentTabKind.Pending -> pendingGridState
            MyContentTabKind.Rejected -> rejectedGridState
            MyContentTabKind.Draft -> draftGridState
        }
    val activeListState =
        when (state.selectedTab) {
            MyContentTabKind.Published -> publishedListState
            MyContentTabKind.Pending -> pendingListState
            MyContentTabKind.Rejected -> rejectedListState
            MyContentTabKind.Draft -> draftListState
        }
    val activeSignals =
        when (state.selectedTab) {
            MyContentTabKind.Published -> state.published
            MyContentTabKind.Pending -> state.pending
            MyContentTabKind.Rejected -> state.rejected
            MyContentTabKind.Draft -> state.published
        }
    // List mode is decided solely by whether a signalListRow renderer was supplied.
    val useListMode = signalListRow != null

    // True when the last visible item is within three items of the end of the active list or grid.
    val shouldLoadMore = remember(activeGridState, activeListState, state.selectedTab, useListMode, activeSignals) {
        // lastVisible defaults to 0 when nothing is visible, so a total of 3 gives 0 >= 0 and
        // requests more. With a total of 20, loading triggers once index 17 is visible.
        derivedStateOf {
            // The draft tab never pages. Paging also stops while a load is running or when the
            // active source reports no more items.
            if (state.selectedTab == MyContentTabKind.Draft) {
                false
            } else if (activeSignals.loadingInitial || activeSignals.loadingMore || !activeSignals.hasMore) {
                false
            } else if (useListMode) {
                val lastVisible = activeListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                val total = activeListState.layoutInfo.totalItemsCount
                total > 0 && lastVisible >= total - 3
            } else {
                val lastVisible = activeGridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                val total = activeGridState.layoutInfo.totalItemsCount
                total > 0 && lastVisible >= total - 3
            }
        }
    }
    // Because the effect is keyed on the boolean value, onLoadMore fires when that value turns
    // true, or when the tab changes while it is true. It does not fire on every scroll frame.
    LaunchedEffect(shouldLoadMore.value, state.selectedTab) {
        if (state.selectedTab != MyContentTabKind.Draft && shouldLoadMore.value) {
            onLoadMore()
        }
    }

    // Holds the items of the active non-draft tab and is empty for the draft tab. It feeds both
    // the layout callback and listContent.
    val publishedItems =
        when (state.selectedTab) {
            MyContentTabKind.Published -> state.publishedItems
            MyContentTabKind.Pending -> state.pendingItems
            MyContentTabKind.Rejected -> state.rejectedItems
            MyContentTabKind.Draft -> emptyList()
        }
    LaunchedEffect(activeListState, publishedItems, state.selectedTab, onSignalListLayoutInfo, useListMode) {
        if (onSignalListLayoutInfo == null) return@LaunchedEffect
        if (!useListMode || state.selectedTab == MyContentTabKind.Draft) return@LaunchedEffect
        // Emits each new layoutInfo as the list scrolls or lays out again. The collector restarts
        // whenever the list state, the items or the tab change, so each callback pairs the layout
        // with the current items.
        snapshotFlow { activeListState.layoutInfo }
            .collect { info ->
                onSignalListLayoutInfo(info, publishedItems)
            }
    }
    // listContent is composed with the active items only in list mode on a non-draft tab.
    if (useListMode && state.selectedTab != MyContentTabKind.Draft) {
        signalListRow?.let { _ ->
            listContent(publishedItems)
        }
    }

    // Keeps the pager on the selected tab and resets the scroll position of the active tab.
    LaunchedEffect(state.selectedTab, state.showPendingTab, state.showRejectedTab) {
        val page = tabs.indexOfFirst { it.first == state.selectedTab }
        // Comparing with settledPage avoids a redundant jump when the pager already rests on that
        // page, for example after a swipe that was reported through onSelectTab.
        if (page >= 0 && page != pagerState.settledPage) {
            pagerState.scrollToPage(page)
        }
        // Drafts always reset the draft list state. Other tabs reset the list or grid state that
        // matches the current mode. Any exception from scrollToItem is caught and dropped.
        try {
            if (state.selectedTab == MyContentTabKind.Draft) {
                draftListState.scrollToItem(0)
            } else if (signalListRow != null) {
                activeListState.scrollToItem(0)
            } else {
                activeGridState.scrollToItem(0)
            }
        } catch (_: Exception) {
            // ignore
        }
    }

    // Keyed on pagerState, so one collector lives for the screen. distinctUntilChanged drops
    // repeated pages, and the check against the latest selection stops an echo when the pager was
    // moved by the effect above.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect { page ->
                val nextKind = latestTabs.getOrNull(page)?.first ?: return@collect
                if (nextKind != latestSelectedTab) {
                    onSelectTab(nextKind)
                }
            }
    }

    // Builds the count shown for each tab from state.statusCounts, treating missing keys as 0.
    // Published sums ACTIVE and PUBLISHED_PENDING, so 5 and 2 give "7". Draft uses the size of
    // state.drafts. The lambda is rebuilt whenever state changes.
    val tabTitle =
        remember(state) {
            { k: MyContentTabKind ->
                when (k) {
                    MyContentTabKind.Published ->
                        ((state.statusCounts["ACTIVE"] ?: 0) + (state.statusCounts["PUBLISHED_PENDING"]
                            ?: 0)).toString()
                    MyContentTabKind.Pending -> (state.statusCounts["PENDING"] ?: 0).toString()
                    MyContentTabKind.Rejected -> (state.statusCounts["REJECTED"] ?: 0).toString()
                    MyContentTabKind.Draft -> state.drafts.size.toString()
                }
            }
        }

    // MyContentScreenContent returns a function of the inner padding, which is invoked at once
    // with the Scaffold's padding.
    Scaffold(
        topBar = {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(feedBg)
                        .statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The 50dp header row sits below the status-bar inset, with the 40dp circular back
                // button at the start and the title centred across the full width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Box(
                        modifier =
                            Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                                .clickable(onClick = onNavigateBack)
                                .align(Alignment.CenterStart),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                            contentDescription = "返回",
                            modifier = Modifier.size(20.dp),
                            tint = NcColors.messageMeta,
                        )
                    }
                    Text(
                        text = "我的内容",
                        modifier = Modifier.align(Alignment.Center),
                        color = NcColors.messageTitle,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
            }
        },
        containerColor = feedBg,
    ) { innerPadding ->
        MyContentScreenContent(
            tabs = tabs,
            selectedTabIndex = selectedTabIndex,
            onSelectTab = onSelectTab,
            state = state,
            onRefresh = onRefresh,
            pullRefreshState = pullToRefreshState,
            tabCount = tabTitle,
            pagerState = pagerState,
            draftListRow = draftRow,
            signalListRow = signalListRow,
            draftListState = draftListState,
            onDraftClick = onDraftClick,
            draftGridState = draftGridState,
            publishedGridState = publishedGridState,
            pendingGridState = pendingGridState,
            rejectedGridState = rejectedGridState,
            publishedListState = publishedListState,
            pendingListState = pendingListState,
            rejectedListState = rejectedListState,
            onSignalClick = onSignalClick,
            pendingDeleteDraftId = deleteDraftIdState,
        )(innerPadding)
    }

    // The dialog receives a state only while deleteDraftId is set. Confirming forwards the id to
    // onDeleteDraft, and both confirm and dismiss clear the id.
    NcConfirmDialog(
        state =
            if (deleteDraftId != null) {
                NcConfirmDialogState(
                    title = "删除草稿",
                    message = "确认删除该草稿吗？删除后不可恢复。",
                    confirmText = "删除",
                    dismissText = "取消",
                    isDanger = true,
                )
            } else {
                null
            },
        onConfirm = {
            deleteDraftId?.let(onDeleteDraft)
            deleteDraftId = null
        },
        onDismiss = { deleteDraftId = null },
    )
}

/**
 * The preview id is "draft:" plus draftId, for example "draft:42". Media falls back to a one-item
 * list holding thumbnailUrl when mediaUrls is empty, or to an empty list when neither is present.
 * Like and comment counts are zeroed, createdAt takes updatedAt, and statusLabel is DRAFT.
 */
internal fun MyContentDraftRow.toSignalPreview(): SenseNetSignalDto {
    val stableId = "draft:$draftId"
    return SenseNetSignalDto(
        signalId = stableId,
        title = previewTitle,
        mediaUrls = if (mediaUrls.isNotEmpty()) mediaUrls else thumbnailUrl?.let { listOf(it) } ?: emptyList(),
        mediaType = mediaType,
        videoUrl = videoUrl,
        likeCount = 0,
        commentCount = 0,
        poiName = poiName,
        visibility = visibility,
        createdAt = updatedAt,
        statusLabel = "DRAFT",
    )
}

/**
 * The outer padding is applied before the 8%-alpha error background, so it spaces the banner from
 * its surroundings. The inner padding spaces the reason text inside the rounded background.
 */
@Composable
internal fun MyContentRejectReasonBanner(reason: String) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 3.dp, vertical = 4.dp)
                .background(
                    NcColors.error.copy(alpha = 0.08f),
                    RoundedCornerShape(8.dp),
                ).padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = "驳回原因：$reason",
            modifier = Modifier.fillMaxWidth(),
            color = NcColors.error,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 18.sp,
        )
    }
}
