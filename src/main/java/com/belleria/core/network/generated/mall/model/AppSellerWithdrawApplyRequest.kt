package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 商家提现申请
 */
data class AppSellerWithdrawApplyRequest(
    @Json(name = "amount")
    val amount: BigDecimal? = null
)
