/*
 * One trade entry: product, sku, merchant member and quantity. All four are required and non-null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class TradeInfo(
    @Json(name = "productId") val productId: Long,
    @Json(name = "skuId") val skuId: Long,
    @Json(name = "merchantMemberId") val merchantMemberId: Long,
    @Json(name = "quantity") val quantity: Int
)
