/*
 * Immutable value for one replacement flight offered in a ticket change, holding schedule, route,
 * airline and seat options.
 */
package com.belleria.feature.airTicket

/**
 * Price parts are strings defaulting to "0"; terminals and mileage may be null.
 */
data class AirTicketChangeFlight(
    val arrTm: String,
    val depTm: String,
    val flightDate: String,
    val flightNo: String,
    val airlineCode: String,
    val airlineName: String,
    val departureCity: String,
    val arrivalCity: String,
    val departureCityName: String,
    val arrivalCityName: String,
    val departureAirport: String,
    val arrivalAirport: String,
    val departureTerm: String? = null,
    val arrivalTerm: String? = null,
    val airPortBuildAmount: String = "0",
    val fuelAmount: String = "0",
    val fare: String = "0",
    val mileage: Int? = null,
    val shopSeatList: List<AirTicketSeatInfo> = emptyList()
)
