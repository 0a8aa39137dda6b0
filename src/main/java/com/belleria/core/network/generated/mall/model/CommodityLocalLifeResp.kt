package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 本地生活商品信息
 */
data class CommodityLocalLifeResp(
    @Json(name = "shopId")
    val shopId: Long? = null,
    @Json(name = "shopName")
    val shopName: String? = null
)
