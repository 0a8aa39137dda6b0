package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 钱包汇总：总可提现 + 各账户余额
 *
 */
data class WalletSummaryResponse(
    @Json(name = "totalWithdrawableAmount")
    val totalWithdrawableAmount: BigDecimal? = null,

    @Json(name = "accounts")
    val accounts: List<AccountBalanceResponse>? = null,
)
