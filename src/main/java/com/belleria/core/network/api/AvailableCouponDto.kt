/*
 * Moshi model for an available coupon whose amounts, sku id and invalidDay are typed Any?,
 * accepting whatever JSON type arrives.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Moshi decodes JSON numbers in Any? fields as Double, so convert before using them as amounts or
 * ids.
 */
data class AvailableCouponDto(
    @Json(name = "skuId") val skuId: Any? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "minAmount") val minAmount: Any? = null,
    @Json(name = "denomination") val denomination: Any? = null,
    @Json(name = "couponIds") val couponIds: List<Any?>? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "effectiveScope") val effectiveScope: String? = null,
    @Json(name = "validEndAt") val validEndAt: String? = null,
    @Json(name = "invalidDay") val invalidDay: Any? = null,
)
