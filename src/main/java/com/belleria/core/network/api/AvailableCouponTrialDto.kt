/*
 * Holds a coupon id of any JSON type and its selection flag.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AvailableCouponTrialDto(
    @Json(name = "couponId") val couponId: Any? = null,
    @Json(name = "selected") val selected: Boolean? = null
)
