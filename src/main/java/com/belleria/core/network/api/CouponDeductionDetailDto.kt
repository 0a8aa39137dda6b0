/*
 * Maps one coupon deduction entry from JSON through Moshi.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The two ids and the amount are Any?, so each keeps the raw JSON type it arrived with.
 */
data class CouponDeductionDetailDto(
    @Json(name = "couponId") val couponId: Any? = null,
    @Json(name = "deductionAmount") val deductionAmount: Any? = null,
    @Json(name = "skuId") val skuId: Any? = null
)
