/*
 * Moshi JSON item for creating a flight passenger: an id, psgerType defaulting to "ADT", optional
 * insuranceCode.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class FlightPassengerCreateItemDto(
    @Json(name = "id") val id: Long,
    @Json(name = "psgerType") val psgerType: String = "ADT",
    @Json(name = "insuranceCode") val insuranceCode: String? = null,
)
