package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 申请售后
 *
 */
data class OrderAfterSaleReq(
    @Json(name = "orderId")
    val orderId: Long,

    @Json(name = "afterSalesType")
    val afterSalesType: Int,

    @Json(name = "shopId")
    val shopId: Long? = null,

    @Json(name = "orderProductId")
    val orderProductId: Long? = null
)
