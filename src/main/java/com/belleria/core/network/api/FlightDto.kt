/*
 * Describes one flight read from JSON by Moshi, with every value kept as a nullable string.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so a missing key leaves null, and the times and price stay
 * unparsed text.
 */
data class FlightDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "depTime") val depTime: String? = null,
    @Json(name = "arrTime") val arrTime: String? = null,
    @Json(name = "depAirport") val depAirport: String? = null,
    @Json(name = "arrAirport") val arrAirport: String? = null,
    @Json(name = "airline") val airline: String? = null,
    @Json(name = "price") val price: String? = null,
)
