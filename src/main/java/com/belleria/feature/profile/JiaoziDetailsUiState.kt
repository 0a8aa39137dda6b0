/*
 * Holds the selected statement tab, starting on USAGE, and separate paging state for the freeze
 * and usage tabs.
 */
package com.belleria.feature.profile

data class JiaoziDetailsUiState(
    val selectedTab: JiaoziStatementTab = JiaoziStatementTab.USAGE,
    val freezeTab: JiaoziDetailsTabState = JiaoziDetailsTabState(),
    val usageTab: JiaoziDetailsTabState = JiaoziDetailsTabState()
)
