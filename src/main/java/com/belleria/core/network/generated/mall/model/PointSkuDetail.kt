/*
 * Carries per-SKU point usage decoded by Moshi, and each of its three fields falls back to null
 * when its key is absent.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class PointSkuDetail (

    @Json(name = "skuId")
    val skuId: Long? = null,

    @Json(name = "deductionAmount")
    val deductionAmount: java.math.BigDecimal? = null,

    @Json(name = "usedPoints")
    val usedPoints: Int? = null

)
