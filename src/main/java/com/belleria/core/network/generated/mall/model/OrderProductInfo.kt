package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 订单商品信息
 */

data class OrderProductInfo(

    @Json(name = "productId")
    val productId: Long? = null,

    @Json(name = "skuId")
    val skuId: Long? = null,

    @Json(name = "quantity")
    val quantity: Int? = null,

    @Json(name = "amount")
    val amount: Int? = null,

    @Json(name = "productName")
    val productName: String? = null,

    @Json(name = "spec")
    val spec: String? = null
)
