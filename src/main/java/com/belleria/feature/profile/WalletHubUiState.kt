package com.belleria.feature.profile

/** 我的钱包首页状态 */
data class WalletHubUiState(
    val loading: Boolean = false,
    val accounts: List<WalletHubAccountItem> = emptyList(),
    val couponUnusedCount: Int = 0
)
