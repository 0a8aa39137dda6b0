package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 本地生活商品分页条目
 */
data class CommodityLocalLifePageResp(
    @Json(name = "commodityId")
    val commodityId: Long? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "price")
    val price: BigDecimal? = null
)
