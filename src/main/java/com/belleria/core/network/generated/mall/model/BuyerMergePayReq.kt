package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 合并支付请求
 */
data class BuyerMergePayReq(
    @Json(name = "tradeNo")
    val tradeNo: String? = null,
    @Json(name = "payType")
    val payType: Int? = null
)
