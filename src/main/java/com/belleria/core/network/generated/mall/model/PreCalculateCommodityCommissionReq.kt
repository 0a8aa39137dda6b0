/*
 * Request body for a commission pre-calculation, serialized by Moshi under the @Json key names.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * All three fields are non-null and have no defaults, so every caller must supply each value.
 */
data class PreCalculateCommodityCommissionReq (

    @Json(name = "originalPrice")
    val originalPrice: java.math.BigDecimal,

    @Json(name = "commoditySkuId")
    val commoditySkuId: Long,

    @Json(name = "categoryId")
    val categoryId: Long

)
