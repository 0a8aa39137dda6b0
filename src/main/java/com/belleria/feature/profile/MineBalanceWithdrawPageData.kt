package com.belleria.feature.profile

import java.math.BigDecimal

/** 可提现金额与微信绑定状态。 */
data class MineBalanceWithdrawPageData(
    val withdrawableAmount: BigDecimal? = null,
    val hasBindWechat: Boolean = false,
)
