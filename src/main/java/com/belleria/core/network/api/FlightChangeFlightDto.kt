/*
 * Holds one flight from a flight-change payload, with its times, flight number, airline, cities,
 * airports, terminals, fees and seat list, mapped from JSON by Moshi. Each field is nullable and
 * defaults to null, so an absent key decodes without error.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The amount fields are typed Any?, so with Moshi's standard adapter a JSON number arrives as
 * Double and a string as String. Callers must check the type before doing arithmetic.
 */
data class FlightChangeFlightDto(
    @Json(name = "arrTm") val arrTm: String? = null,
    @Json(name = "depTm") val depTm: String? = null,
    @Json(name = "flightDate") val flightDate: String? = null,
    @Json(name = "flightNo") val flightNo: String? = null,
    @Json(name = "airlineCode") val airlineCode: String? = null,
    @Json(name = "airlineName") val airlineName: String? = null,
    @Json(name = "departureCity") val departureCity: String? = null,
    @Json(name = "arrivalCity") val arrivalCity: String? = null,
    @Json(name = "departureCityName") val departureCityName: String? = null,
    @Json(name = "arrivalCityName") val arrivalCityName: String? = null,
    @Json(name = "departureAirport") val departureAirport: String? = null,
    @Json(name = "arrivalAirport") val arrivalAirport: String? = null,
    @Json(name = "departureTerm") val departureTerm: String? = null,
    @Json(name = "arrivalTerm") val arrivalTerm: String? = null,
    @Json(name = "airPortBuildAmount") val airPortBuildAmount: Any? = null,
    @Json(name = "fuelAmount") val fuelAmount: Any? = null,
    @Json(name = "fare") val fare: Any? = null,
    @Json(name = "mileage") val mileage: Int? = null,
    @Json(name = "shopSeatList") val shopSeatList: List<FlightSeatDto>? = null,
)
