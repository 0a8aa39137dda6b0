/*
 * Combines the balance summary with per-tab statement paging and the currently selected tab.
 */
package com.belleria.feature.profile

/**
 * By default, tabStates holds a fresh MineBalanceTabState for every tab entry, so a lookup by any
 * tab finds a value.
 */
data class MineBalanceUiState(
  val summary: MineBalanceSummary? = null,
  val summaryLoading: Boolean = false,
  val isAccountOpened: Boolean = false,
  val selectedTab: MineBalanceStatementTab = MineBalanceStatementTab.ALL,
  val tabStates: Map<MineBalanceStatementTab, MineBalanceTabState> =
    MineBalanceStatementTab.entries.associateWith { MineBalanceTabState() },
)
