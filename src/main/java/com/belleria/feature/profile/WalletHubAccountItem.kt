package com.belleria.feature.profile

/** 我的钱包账户项 */
data class WalletHubAccountItem(
    val type: Int,
    val title: String,
    val summary: MineBalanceSummary,
    val showSettlement: Boolean
)
