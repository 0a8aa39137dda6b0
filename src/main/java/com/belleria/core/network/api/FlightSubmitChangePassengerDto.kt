/*
 * Identifies one passenger in a flight change request, with an optional insurance code.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class FlightSubmitChangePassengerDto(
    @Json(name = "id") val id: Long,
    @Json(name = "insuranceCode") val insuranceCode: String? = null,
)
