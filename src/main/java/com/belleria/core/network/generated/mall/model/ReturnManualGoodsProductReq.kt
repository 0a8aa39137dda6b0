/*
 * Describes one product line in a manual goods return request, mapped to JSON keys by Moshi.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

data class ReturnManualGoodsProductReq(
    @Json(name = "returnDetailId") val returnDetailId: Long,
    @Json(name = "returnCount") val returnCount: BigDecimal,
    @Json(name = "productId") val productId: String? = null
)
