/*
 * Draws balance-account pages. `MineBalanceScreen` collects its view model's UI state and passes
 * it into the shared `BalanceLedgerPage`, which picks between a loading spinner, a "not opened"
 * placeholder and a scrolling ledger. The ledger has a summary card and an action button at the
 * top, a sticky tab header, and a paged statement list for the selected tab. Two effects placed
 * before the Scaffold keep scroll position and paging in step with tab changes. They share one
 * `LazyListState` and a flag that a tab tap sets and the restore effect clears.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.MineBalanceStatementTab
import com.belleria.feature.profile.MineBalanceSummary
import com.belleria.feature.profile.MineBalanceTabState
import com.belleria.feature.profile.MineBalanceViewModel
import com.belleria.feature.profile.formatMineBalanceYuan

/** 资金账户（余额）页：汇总卡 + 提现按钮 + 按 Tab 分页的流水。 */
@Composable
fun MineBalanceScreen(
    viewModel: MineBalanceViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToWithdraw: () -> Unit,
) {
    // All page content is driven by this single state object, and every user action goes back to
    // the view model through method references.
    val state by viewModel.uiState.collectAsState()
    // `Unit` as the key makes `onAppear` run once for each time this screen enters composition.
    LaunchedEffect(Unit) { viewModel.onAppear() }
    // If the selected tab has no entry in `tabStates` yet, a default `MineBalanceTabState` is
    // passed, so the page never receives a null tab state. No open-account callback is given here,
    // so the "not opened" state shows no button.
    BalanceLedgerPage(
        title = "我的余额",
        summary = state.summary,
        summaryLoading = state.summaryLoading,
        isAccountOpened = state.isAccountOpened,
        selectedTab = state.selectedTab,
        tabState = state.tabStates[state.selectedTab] ?: MineBalanceTabState(),
        onNavigateBack = onNavigateBack,
        onRefresh = viewModel::refresh,
        onSwitchTab = viewModel::switchTab,
        onLoadMore = viewModel::loadMore,
        primaryActionText = "提现",
        onPrimaryAction = onNavigateToWithdraw,
    )
}

/**
 * 余额类账户页的公共部分。未开户时只显示占位说明与 [onOpenAccount] 按钮（若给出）；
 * 已开户时汇总卡置顶、明细 Tab 吸顶，列表触底加载下一页。
 */
@Composable
internal fun BalanceLedgerPage(
    title: String,
    summary: MineBalanceSummary?,
    summaryLoading: Boolean,
    isAccountOpened: Boolean,
    selectedTab: MineBalanceStatementTab,
    tabState: MineBalanceTabState,
    onNavigateBack: () -> Unit,
    onRefresh: () -> Unit,
    onSwitchTab: (MineBalanceStatementTab) -> Unit,
    onLoadMore: () -> Unit,
    primaryActionText: String,
    onPrimaryAction: () -> Unit,
    onOpenAccount: (() -> Unit)? = null,
) {
    // A single list state is shared by the scroll host and both effects, so they all see the same
    // scroll position.
    val listState = rememberLazyListState()
    // Set when a tab is tapped while the list is scrolled to or past the sticky tabs. The restore
    // effect receives it and clears it through `onRestoreConsumed`.
    var restoreOnNextTabLoad by remember { mutableStateOf(false) }
    // The header content emits exactly one item at index 0, so the sticky tabs are at index 1.
    // Adding items to the header means this value must change with it.
    val stickyIndex = 1

    // The content key pairs the item count with the loading flag, so the key changes when a page
    // arrives or when loading starts or stops. The selected tab is passed as its own key.
    BalanceStatementTabScrollRestoreEffect(
        listState = listState,
        selectedTabKey = selectedTab,
        stickyHeaderItemIndex = stickyIndex,
        tabContentKey = tabState.items.size to tabState.loading,
        tabLoading = tabState.loading,
        pendingRestoreScroll = restoreOnNextTabLoad,
        onRestoreConsumed = { restoreOnNextTabLoad = false },
    )
    // Receives the selected tab and the `hasMore`, `loadingMore` and `loading` flags of the
    // current tab together with `onLoadMore`, so the effect can decide when to request the next
    // page of the list that is showing.
    BalanceStatementLoadMoreEffect(
        listState = listState,
        selectedTabKey = selectedTab,
        hasMore = tabState.hasMore,
        loadingMore = tabState.loadingMore,
        loading = tabState.loading,
        onLoadMore = onLoadMore,
    )

    // The top-bar refresh shows as busy while the summary loads, and also while the tab list
    // reloads once a summary already exists. On first entry, when there is no summary yet, the
    // full-screen spinner below covers the tab load.
    Scaffold(
        topBar = {
            NcTopBar(
                title = title,
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary,
                actions = {
                    WalletTopBarRefreshAction(
                        refreshing = summaryLoading || (tabState.loading && summary != null),
                        color = NcColors.textPrimary,
                        onRefresh = onRefresh,
                    )
                },
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        when {
            // The full-screen spinner is used only before any summary exists. Later refreshes keep
            // the ledger on screen. This branch is checked first, so the "not opened" text is not
            // shown while the summary is still loading.
            summaryLoading && summary == null -> Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }
            // An unopened account gets a short notice. The open button appears only when the
            // caller supplies `onOpenAccount`.
            !isAccountOpened -> Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(40.dp))
                Text("暂未开通账户", color = NcColors.textSecondary, fontSize = 14.sp)
                if (onOpenAccount != null) {
                    Spacer(Modifier.height(16.dp))
                    LedgerActionButton("去开户", onOpenAccount)
                }
            }
            else -> BalanceStatementScrollHost(
                listState = listState,
                stickyHeaderItemIndex = stickyIndex,
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp),
                headerContent = {
                    item {
                        // `formatMineBalanceYuan` receives nullable amounts, so the card can be
                        // drawn while `summary` is still null. The settlement line is shown only
                        // when a settlement amount is present.
                        Column(Modifier.padding(bottom = 12.dp)) {
                            WalletAssetSummaryCard(
                                formatMineBalanceYuan(summary?.withdrawableAmount),
                                formatMineBalanceYuan(summary?.totalIncomeAmount),
                                formatMineBalanceYuan(summary?.totalWithdrawnAmount),
                                formatMineBalanceYuan(summary?.freezeAmount),
                                title = "可提现余额",
                                titleRemark = null,
                                settlementText = summary?.settlementAmount?.let { formatMineBalanceYuan(it) },
                                loading = summaryLoading,
                                gradientColors = listOf(Color(0xFFEEF2FF), Color(0xFFE0E7FF)),
                                accentColor = SocialDesignTokens.PRIMARY600,
                                onClick = {},
                            )
                            Spacer(Modifier.height(12.dp))
                            // The label and the action come from the caller, so each account page
                            // can point the button at its own withdraw flow.
                            LedgerActionButton(primaryActionText, onPrimaryAction)
                        }
                    }
                },
                stickyTabsContent = {
                    BalanceStatementStickyHeader(
                        selectedTab = selectedTab,
                        onTabSelected = { next ->
                            restoreOnNextTabLoad = listState.firstVisibleItemIndex >= stickyIndex
                            onSwitchTab(next)
                        },
                        color = NcColors.textPrimary,
                    )
                },
                bodyContent = { minBodyHeight: Dp ->
                    balanceStatementTabBody(
                        items = tabState.items,
                        loading = tabState.loading,
                        loadingMore = tabState.loadingMore,
                        hasMore = tabState.hasMore,
                        pinnedBodyMinHeight = minBodyHeight,
                    )
                },
            )
        }
    }
}

/**
 * A full-width pill button. The 23dp corner radius is half of the 46dp height, which makes the
 * ends fully round.
 */
@Composable
private fun LedgerActionButton(text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(46.dp),
        shape = RoundedCornerShape(23.dp),
        colors = ButtonDefaults.buttonColors(containerColor = SocialDesignTokens.PRIMARY600),
    ) { Text(text, fontSize = 16.sp) }
}
