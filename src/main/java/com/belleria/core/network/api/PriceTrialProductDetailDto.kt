/*
 * One product line in a price trial breakdown, identified by product and SKU ids, with its
 * quantity and deduction-related amounts.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every field is Any? and defaults to null, so values keep their decoded JSON type.
 */
data class PriceTrialProductDetailDto(
    @Json(name = "productId") val productId: Any? = null,
    @Json(name = "skuId") val skuId: Any? = null,
    @Json(name = "quantity") val quantity: Any? = null,
    @Json(name = "totalAmount") val totalAmount: Any? = null,
    @Json(name = "sharedDeductionAmount") val sharedDeductionAmount: Any? = null,
    @Json(name = "finalAmount") val finalAmount: Any? = null,
    @Json(name = "finalUnitPrice") val finalUnitPrice: Any? = null,
)
