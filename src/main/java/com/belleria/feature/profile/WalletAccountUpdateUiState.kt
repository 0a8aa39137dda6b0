/*
 * Holds one immutable snapshot of a wallet account update form: typed inputs, branch search
 * results and selection, the fetched open status, and three busy flags.
 */
package com.belleria.feature.profile

import com.belleria.core.network.generated.mall.model.ConsumerWalletOpenStatusResp

/**
 * The no-argument constructor gives a blank, idle state, with a null branch id and a null open
 * status.
 */
data class WalletAccountUpdateUiState(
    val loading: Boolean = false,
    val openStatus: ConsumerWalletOpenStatusResp? = null,
    val accountNo: String = "",
    val branchKeyword: String = "",
    val selectedBranchId: Long? = null,
    val selectedBranchName: String = "",
    val tradePassword: String = "",
    val branchOptions: List<WalletBankBranchOption> = emptyList(),
    val isBranchLoading: Boolean = false,
    val isSubmitting: Boolean = false
)
