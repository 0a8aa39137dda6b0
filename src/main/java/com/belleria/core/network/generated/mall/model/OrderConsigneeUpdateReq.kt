package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 更换订单 收货人
 *
 */
data class OrderConsigneeUpdateReq(
    @Json(name = "orderId")
    val orderId: Long,

    @Json(name = "consignee")
    val consignee: com.belleria.core.network.generated.mall.model.OrderConsigneeReq
)
