/*
 * A request to share a commodity, identified by its id and a URL, mapped to JSON by Moshi.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * The sku, the price bounds and the upload flag default to null, so callers can leave them out.
 */
data class ShareCommodityReq(
    @Json(name = "commodityId") val commodityId: Long,
    @Json(name = "url") val url: String,
    @Json(name = "skuId") val skuId: Long? = null,
    @Json(name = "maxPrice") val maxPrice: BigDecimal? = null,
    @Json(name = "minPrice") val minPrice: BigDecimal? = null,
    @Json(name = "needUploadCloud") val needUploadCloud: Boolean? = null
)
