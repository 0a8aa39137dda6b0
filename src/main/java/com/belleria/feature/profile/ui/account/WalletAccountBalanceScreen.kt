/*
 * Shows the wallet funds-account balance page by passing its view model's state into the shared
 * `BalanceLedgerPage` layout. It differs from the balance page in the title, the withdraw label,
 * the added loading condition and an open-account button that runs `onOpenGate`.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import com.belleria.feature.profile.MineBalanceTabState
import com.belleria.feature.profile.WalletAccountBalanceViewModel

/**
 * 钱包资金账户余额页：与余额页同一布局；未开户时给出开户入口（[onOpenGate] 先走实名等前置校验）。
 */
@Composable
fun WalletAccountBalanceScreen(
    viewModel: WalletAccountBalanceViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToWithdraw: () -> Unit,
    onNavigateToOpenAccount: () -> Unit,
    onOpenGate: () -> Unit,
) {
    // The state is collected from the view model, and all actions go back to it through method
    // references.
    val state by viewModel.uiState.collectAsState()
    // Runs `onAppear` once for each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.onAppear() }
    // Loading also counts while the open status is being fetched. As long as no summary exists,
    // this keeps the spinner on screen instead of showing the "not opened" notice before the
    // account status is known.
    BalanceLedgerPage(
        title = "资金账户",
        summary = state.summary,
        summaryLoading = state.summaryLoading || state.openStatusLoading,
        isAccountOpened = state.isAccountOpened,
        selectedTab = state.selectedTab,
        tabState = state.tabStates[state.selectedTab] ?: MineBalanceTabState(),
        onNavigateBack = onNavigateBack,
        onRefresh = viewModel::refresh,
        onSwitchTab = viewModel::switchTab,
        onLoadMore = viewModel::loadMore,
        primaryActionText = "提现到银行卡",
        onPrimaryAction = onNavigateToWithdraw,
        onOpenAccount = onOpenGate,
    )
}
