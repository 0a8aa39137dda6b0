package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 余额微信提现申请
 */
data class BalanceWechatWithdrawApplyRequest(
    @Json(name = "amount")
    val amount: BigDecimal? = null,
    @Json(name = "username")
    val username: String? = null
)
