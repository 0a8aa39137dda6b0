package com.belleria.feature.profile

import java.math.BigDecimal

/** 我的钱包首页汇总结果 */
data class WalletHubSummary(
    val totalWithdrawableAmount: BigDecimal? = null,
    val accounts: List<WalletHubAccountItem> = emptyList()
)
