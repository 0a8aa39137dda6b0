package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 支付结果
 */
data class BuyerPayResultDetailResp(
    @Json(name = "tradeNo")
    val tradeNo: String? = null,
    @Json(name = "payStatus")
    val payStatus: Int? = null
)
