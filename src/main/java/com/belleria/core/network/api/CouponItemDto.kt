/*
 * Moshi maps one coupon JSON object onto this class. Each property is nullable and defaults to
 * null, so a key missing from the payload decodes to null instead of failing.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Fields typed Any? keep the raw decoded JSON value, such as a String, a Double or a Map, so
 * callers must check the runtime type before using it.
 */
data class CouponItemDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "type") val type: Int? = null,
    @Json(name = "denomination") val denomination: Any? = null,
    @Json(name = "minAmount") val minAmount: Any? = null,
    @Json(name = "effectiveScope") val effectiveScope: Any? = null,
    @Json(name = "invalidDay") val invalidDay: Any? = null,
    @Json(name = "belongType") val belongType: Int? = null,
    @Json(name = "memberId") val memberId: Any? = null,
    @Json(name = "roleId") val roleId: Any? = null,
    @Json(name = "validTimeStart") val validTimeStart: Any? = null,
    @Json(name = "validTimeEnd") val validTimeEnd: Any? = null,
)
