package com.belleria.feature.profile

/** 银行支行列表项 */
data class WalletBankBranchOption(
    val id: Long,
    val name: String,
)
