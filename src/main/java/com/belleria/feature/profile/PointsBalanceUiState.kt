/*
 * Points-balance screen state: tabStates starts with a default MineBalanceTabState for each
 * MineBalanceStatementTab entry, so every tab has an entry from the start.
 */
package com.belleria.feature.profile

data class PointsBalanceUiState(
    val summary: MineBalanceSummary? = null,
    val summaryLoading: Boolean = false,
    val isAccountOpened: Boolean = false,
    val selectedTab: MineBalanceStatementTab = MineBalanceStatementTab.ALL,
    val tabStates: Map<MineBalanceStatementTab, MineBalanceTabState> =
        MineBalanceStatementTab.entries.associateWith { MineBalanceTabState() },
)
