package com.belleria.feature.profile

import com.belleria.core.network.generated.mall.model.ConsumerWalletOpenStatusResp

/**
 * 钱包账户余额页状态：统计、开户状态、当前明细 Tab 与各 Tab 的明细状态。
 */
data class WalletAccountBalanceUiState(
    val summaryLoading: Boolean = false,
    val openStatusLoading: Boolean = false,
    val isAccountOpened: Boolean = false,
    val openStatus: ConsumerWalletOpenStatusResp? = null,
    val summary: MineBalanceSummary? = null,
    val selectedTab: MineBalanceStatementTab = MineBalanceStatementTab.ALL,
    val tabStates: Map<MineBalanceStatementTab, MineBalanceTabState> =
        MineBalanceStatementTab.entries.associateWith { MineBalanceTabState() },
)
