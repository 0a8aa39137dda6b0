/*
 * Bundles the withdrawable amount, bank card and admin phone for the withdrawal page.
 */
package com.belleria.feature.profile

import java.math.BigDecimal

data class WalletAccountBankWithdrawPageData(
    val withdrawableAmount: BigDecimal,
    val bankCard: WalletFundingBankCardInfo,
    val adminPhone: String = ""
)
