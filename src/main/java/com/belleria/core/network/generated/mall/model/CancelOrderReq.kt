package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 取消订单请求
 */
data class CancelOrderReq(
    @Json(name = "orderId")
    val orderId: Long? = null,
    @Json(name = "reason")
    val reason: String? = null
)
