package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 结算请求参数
 */
data class OrderCouponReq(
    @Json(name = "couponId") val couponId: Long,
    @Json(name = "amount") val amount: BigDecimal? = null
)
