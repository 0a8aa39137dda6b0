/*
 * Moshi JSON seat entry in which every field is nullable and defaults to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class FlightSeatDto(
    @Json(name = "seat") val seat: String? = null,
    @Json(name = "count") val count: String? = null,
    @Json(name = "fare") val fare: Any? = null,
    @Json(name = "cabinSequence") val cabinSequence: String? = null,
)
