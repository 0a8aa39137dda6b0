package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商品详情
 */
data class CommodityDetailResp(
    @Json(name = "commodityId")
    val commodityId: Long? = null,
    @Json(name = "name")
    val name: String? = null
)
