package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 本地生活商品保存请求
 */
data class CommodityLocalLifeReq(
    @Json(name = "commodityId")
    val commodityId: Long? = null,
    @Json(name = "name")
    val name: String? = null
)
