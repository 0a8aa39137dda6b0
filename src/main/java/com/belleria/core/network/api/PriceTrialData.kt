/*
 * Carries a price trial result decoded by Moshi: top-level amounts and points, plus per-product,
 * coupon, activity and available-coupon breakdowns as nested DTO lists.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property defaults to null; amounts and points are Any?, so a JSON number arrives as a
 * Double and text as a String, and readers must convert them before arithmetic.
 */
data class PriceTrialData(
    @Json(name = "originalAmount") val originalAmount: Any? = null,
    @Json(name = "activityDeductionAmount") val activityDeductionAmount: Any? = null,
    @Json(name = "couponDeductionAmount") val couponDeductionAmount: Any? = null,
    @Json(name = "pointDeductionAmount") val pointDeductionAmount: Any? = null,
    @Json(name = "availablePoints") val availablePoints: Any? = null,
    @Json(name = "availablePointAmount") val availablePointAmount: Any? = null,
    @Json(name = "usedPoints") val usedPoints: Any? = null,
    @Json(name = "totalDeductionAmount") val totalDeductionAmount: Any? = null,
    @Json(name = "finalAmount") val finalAmount: Any? = null,
    @Json(name = "deductionProductDetails") val deductionProductDetails: List<PriceTrialProductDetailDto>? = null,
    @Json(name = "couponDeductionDetails") val couponDeductionDetails: List<CouponDeductionDetailDto>? = null,
    @Json(name = "activityDeductionDetails") val activityDeductionDetails: List<ActivityDeductionDetailDto>? = null,
    @Json(name = "availableCoupons") val availableCoupons: List<AvailableCouponTrialDto>? = null,
)
