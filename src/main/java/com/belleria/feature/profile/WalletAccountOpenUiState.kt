/*
 * Holds, as one immutable value, everything the wallet account opening UI reads: the open status
 * and bank card, the opening form with branch search and trade password entry, and a
 * change-trade-password modal with its SMS state.
 */
package com.belleria.feature.profile

import com.belleria.core.network.generated.mall.model.ConsumerAccountBankCard
import com.belleria.core.network.generated.mall.model.ConsumerWalletOpenStatusResp

/**
 * Every field has a default, so WalletAccountOpenUiState() is the blank start: nothing loaded, no
 * branch selected, modal hidden, countdown zero, and updates go through copy().
 */
internal data class WalletAccountOpenUiState(
    val loading: Boolean = false,
    val openStatus: ConsumerWalletOpenStatusResp? = null,
    val bankCard: ConsumerAccountBankCard? = null,
    val openAccountNo: String = "",
    val openBranchKeyword: String = "",
    val openSelectedBranchId: Long? = null,
    val openSelectedBranchName: String = "",
    val openTradePassword: String = "",
    val openConfirmTradePassword: String = "",
    val openBranchOptions: List<WalletBankBranchOption> = emptyList(),
    val isOpenBranchLoading: Boolean = false,
    val isSubmittingOpen: Boolean = false,
    val showChangePasswordModal: Boolean = false,
    val changePasswordSmsCode: String = "",
    val oldTradePassword: String = "",
    val newTradePassword: String = "",
    val confirmTradePassword: String = "",
    val isSendingSms: Boolean = false,
    val smsCountdown: Int = 0,
    val changingPassword: Boolean = false
)
