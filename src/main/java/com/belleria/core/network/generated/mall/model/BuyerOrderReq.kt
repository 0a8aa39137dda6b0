package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 买家下单请求
 */
data class BuyerOrderReq(
    @Json(name = "products")
    val products: List<OrderProductReq>? = null,
    @Json(name = "consignee")
    val consignee: OrderConsigneeReq? = null,
    @Json(name = "remark")
    val remark: String? = null
)
