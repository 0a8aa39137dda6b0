/*
 * Immutable snapshot of the bank withdrawal screen: progress flags, loaded page data, three raw
 * text inputs, confirm-modal visibility and SMS countdown.
 */
package com.belleria.feature.profile

data class WalletAccountBankWithdrawUiState(
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val isSendingSms: Boolean = false,
    val pageData: WalletAccountBankWithdrawPageData? = null,
    val amountInput: String = "",
    val verifyCode: String = "",
    val tradePassword: String = "",
    val showConfirmModal: Boolean = false,
    val smsCountdown: Int = 0,
)
