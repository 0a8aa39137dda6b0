package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 订单ID请求参数
 */
data class OrderIdReq(
    /**
     * 订单ID
     */
    @Json(name = "orderId")
    val orderId: Long
)
