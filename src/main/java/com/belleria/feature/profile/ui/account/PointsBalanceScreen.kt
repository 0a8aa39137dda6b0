/*
 * Renders the points balance screen from a PointsBalanceUiState flow, using a default empty state
 * when no view model is given, and calls onAppear once on entry. The content shows one of three
 * layouts: a centered loader while the first summary loads, a placeholder card when the account is
 * not opened, or a scrolling list. That list has the summary card, sticky statement tabs and a
 * paged ledger body. The scroll-restore and load-more effects share one LazyListState and the
 * sticky header index. Choosing a tab sets a flag that the restore effect reads and then clears
 * through onRestoreConsumed.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.MineBalanceTabState
import com.belleria.feature.profile.PointsBalanceUiState
import com.belleria.feature.profile.PointsBalanceViewModel
import com.belleria.feature.profile.formatPointsAmount
import com.belleria.feature.profile.formatPointsLedgerAmount
import com.belleria.feature.profile.pointsLedgerBadgeLabel
import com.belleria.feature.profile.pointsStatementTabTitle

import kotlinx.coroutines.flow.MutableStateFlow

private val PointsBalanceTitleColor = Color(0xFF111827)
private val PointsBalanceMutedColor = Color(0xFF667085)

/**
 * Every view model call here is null-safe, so a null viewModel renders the default state and the
 * refresh, tab and load-more actions do nothing.
 */
@Composable
fun PointsBalanceScreen(
    viewModel: PointsBalanceViewModel? = null,
    onNavigateBack: () -> Unit,
) {
    // Without a view model, the screen collects a new flow holding PointsBalanceUiState(), so only
    // that constructor's defaults are shown.
    val state by (viewModel?.uiState ?: MutableStateFlow(PointsBalanceUiState())).collectAsState()

    // Keyed on Unit, so onAppear runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel?.onAppear() }

    val tab = state.selectedTab
    // A tab with no entry in tabStates falls back to an empty MineBalanceTabState, so the body
    // shows that state's defaults instead of failing.
    val tabState = state.tabStates[tab] ?: MineBalanceTabState()
    val summary = state.summary

    val listState = rememberLazyListState()
    // Set when a tab is chosen while the list is scrolled to or past the sticky tabs; the restore
    // effect clears it through onRestoreConsumed.
    var scrollToSummaryOnNextTabLoad by remember { mutableStateOf(false) }
    // The header content emits a single item ahead of the sticky tabs, which matches this index of
    // 1.
    val stickyTabPinned = 1

    // The content key pairs item count with the loading flag, so a load going from (0, true) to
    // (20, false) changes the key even when the tab stays the same.
    BalanceStatementTabScrollRestoreEffect(
        listState = listState,
        selectedTabKey = tab,
        stickyHeaderItemIndex = stickyTabPinned,
        tabContentKey = tabState.items.size to tabState.loading,
        tabLoading = tabState.loading,
        pendingRestoreScroll = scrollToSummaryOnNextTabLoad,
        onRestoreConsumed = { scrollToSummaryOnNextTabLoad = false },
    )

    // Receives hasMore, loadingMore and loading so it can hold off on loadMore while any load is
    // running or nothing remains.
    BalanceStatementLoadMoreEffect(
        listState = listState,
        selectedTabKey = tab,
        hasMore = tabState.hasMore,
        loadingMore = tabState.loadingMore,
        loading = tabState.loading,
        onLoadMore = { viewModel?.loadMore() },
    )

    Scaffold(
        topBar = {
            NcTopBar(
                title = "我的积分",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary,
                actions = {
                    WalletTopBarRefreshAction(
                        refreshing = state.summaryLoading || (tabState.loading && summary != null),
                        color = NcColors.textPrimary,
                        onRefresh = { viewModel?.refresh() },
                    )
                },
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        if (state.summaryLoading && summary == null) {
            // This full-screen loader appears only when no summary exists yet, so later refreshes
            // keep the current content visible.
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(modifier = Modifier.size(28.dp))
                    Spacer(Modifier.height(12.dp))
                    Text("加载中...", color = PointsBalanceMutedColor, fontSize = 14.sp)
                }
            }
            // Ends the Scaffold content lambda early so neither of the other layouts is composed.
            return@Scaffold
        }

        // An unopened account gets a scrollable card with null amounts and a notice, and no
        // statement list or tabs.
        if (!state.isAccountOpened) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                // Each amount is formatted from null, and loading is false, so the card shows
                // formatPointsAmount's empty-value text.
                WalletPointsSummaryCard(
                    totalText = formatPointsAmount(null),
                    availableText = formatPointsAmount(null),
                    frozenText = formatPointsAmount(null),
                    title = "概览",
                    loading = false,
                )
                Spacer(Modifier.height(16.dp))
                Text("暂无积分账户数据", color = PointsBalanceMutedColor, fontSize = 14.sp)
            }
            return@Scaffold
        }

        val listModifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)

        // The host places the summary header, the pinned tabs and the body in one list. It passes
        // the body a minimum height so a short or empty tab can still fill the space below the
        // pinned tabs.
        BalanceStatementScrollHost(
            listState = listState,
            stickyHeaderItemIndex = stickyTabPinned,
            modifier = listModifier,
            contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp),
            headerContent = {
                item {
                    // The bottom padding keeps a 12dp gap between the summary card and the sticky
                    // tabs that follow it.
                    Box(Modifier.padding(bottom = 12.dp)) {
                        // Total, available and frozen come from totalIncomeAmount,
                        // withdrawableAmount and freezeAmount, and each is formatted on its own,
                        // so a missing field shows the same null text as above.
                        WalletPointsSummaryCard(
                            totalText = formatPointsAmount(summary?.totalIncomeAmount),
                            availableText = formatPointsAmount(summary?.withdrawableAmount),
                            frozenText = formatPointsAmount(summary?.freezeAmount),
                            title = "概览",
                            loading = state.summaryLoading && summary == null,
                        )
                    }
                }
            },
            stickyTabsContent = {
                BalanceStatementStickyHeader(
                    selectedTab = tab,
                    onTabSelected = { next ->
                        // Restore the scroll position after the new tab loads if the list was past the sticky header.
                        scrollToSummaryOnNextTabLoad = listState.firstVisibleItemIndex >= stickyTabPinned
                        viewModel?.switchTab(next)
                    },
                    color = PointsBalanceTitleColor,
                    title = "积分明细",
                    tabLabel = { t -> pointsStatementTabTitle(t) },
                )
            },
            bodyContent = { minBodyHeight: Dp ->
                balanceStatementTabBody(
                    items = tabState.items,
                    loading = tabState.loading,
                    loadingMore = tabState.loadingMore,
                    hasMore = tabState.hasMore,
                    pinnedBodyMinHeight = minBodyHeight,
                    amountTextForItem = { line ->
                        formatPointsLedgerAmount(line.amount, line.statementType)
                    },
                    badgeLabelForItem = { line ->
                        pointsLedgerBadgeLabel(line.statementType)
                    },
                )
            },
        )
    }
}
