/*
 * Defines the Moshi-mapped request body for submitting a flight change. It carries the source
 * order, the flight, airport-build and fuel amounts, the flight details, a change reason, and the
 * affected passengers as FlightSubmitChangePassengerDto items.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class FlightSubmitChangeBody(
    @Json(name = "sourceOrderId") val sourceOrderId: Long,
    @Json(name = "flightAmount") val flightAmount: Double,
    @Json(name = "airPortBuildAmount") val airPortBuildAmount: Double,
    @Json(name = "fuelAmount") val fuelAmount: Double,
    @Json(name = "airlineCode") val airlineCode: String,
    @Json(name = "departureDate") val departureDate: String,
    @Json(name = "arrivalDate") val arrivalDate: String,
    @Json(name = "flightNumber") val flightNumber: String,
    @Json(name = "departureCity") val departureCity: String,
    @Json(name = "arrivalCity") val arrivalCity: String,
    @Json(name = "departureTerm") val departureTerm: String? = null,
    @Json(name = "arrivalTerm") val arrivalTerm: String? = null,
    @Json(name = "marketingAirline") val marketingAirline: String,
    @Json(name = "seat") val seat: String,
    @Json(name = "mileage") val mileage: Int? = null,
    @Json(name = "cabinSequence") val cabinSequence: String? = null,
    @Json(name = "platformType") val platformType: String,
    @Json(name = "passengerCreateReqDtoList") val passengerCreateReqDtoList: List<FlightSubmitChangePassengerDto>,
    @Json(name = "changeReason") val changeReason: String,
)
