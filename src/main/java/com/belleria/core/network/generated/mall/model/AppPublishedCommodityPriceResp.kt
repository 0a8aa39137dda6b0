package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 已发布商品价格
 */
data class AppPublishedCommodityPriceResp(
    @Json(name = "commodityId")
    val commodityId: Long? = null,
    @Json(name = "price")
    val price: BigDecimal? = null
)
