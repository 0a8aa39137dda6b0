package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商品售后服务标签
 */
data class CommodityAfterSalesServiceResp(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "description")
    val description: String? = null
)
