/*
 * Moshi JSON body for a flight search; only ori, des and departureDate must be given.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class FlightSearchRequestDto(
    @Json(name = "ori") val ori: String,
    @Json(name = "des") val des: String,
    @Json(name = "carrier") val carrier: String? = null,
    @Json(name = "departureDate") val departureDate: String,
    @Json(name = "flightNo") val flightNo: String? = null,
    @Json(name = "orderId") val orderId: Long? = null,
    @Json(name = "whetherChange") val whetherChange: Boolean = false,
)
