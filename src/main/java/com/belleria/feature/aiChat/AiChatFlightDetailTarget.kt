/*
 * Identifies one flight for a detail view; number, airline code, cities and departure date are
 * required, everything else may stay null.
 */
package com.belleria.feature.aiChat

data class AiChatFlightDetailTarget(
    val flightNo: String,
    val airlineCode: String,
    val airlineName: String? = null,
    val departureCityName: String,
    val arrivalCityName: String,
    val departureDate: String,
    val departureTime: String? = null,
    val arrivalTime: String? = null,
    val departureAirport: String? = null,
    val departureTerm: String? = null,
    val arrivalAirport: String? = null,
    val arrivalTerm: String? = null,
    val duration: String? = null,
    val listFareYuan: Double? = null
)
