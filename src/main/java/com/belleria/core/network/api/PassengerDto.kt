/*
 * Moshi-mapped passenger record returned in the findPassengerByIds list; every field defaults to
 * null, so partial JSON still decodes. The name is carried both as passengerName and as separate
 * surname and name fields.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PassengerDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "passengerName") val passengerName: String? = null,
    @Json(name = "surname") val surname: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "psgerType") val psgerType: String? = null,
    @Json(name = "certificateType") val certificateType: String? = null,
    @Json(name = "certificateNo") val certificateNo: String? = null,
    @Json(name = "sex") val sex: String? = null,
    @Json(name = "countryCode") val countryCode: String? = null,
    @Json(name = "validityPeriod") val validityPeriod: String? = null,
    @Json(name = "mobile") val mobile: String? = null,
)
