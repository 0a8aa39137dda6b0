/*
 * Describes the JSON request body for creating a flight order, which Moshi writes using the key
 * named in each @Json annotation. It carries the fare parts (flight, airport-build and fuel
 * amounts), the segment and cabin details, and the passenger entries.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Only seat, mileage and platformType have defaults, so a caller must supply every other field.
 * Leaving them out sends an empty seat, a mileage of 0.0 and the fixed platformType string.
 */
data class FlightCreateOrderBody(
    @Json(name = "flightAmount") val flightAmount: Double,
    @Json(name = "airPortBuildAmount") val airPortBuildAmount: Double,
    @Json(name = "fuelAmount") val fuelAmount: Double,
    @Json(name = "airlineCode") val airlineCode: String,
    @Json(name = "departureDate") val departureDate: String,
    @Json(name = "arrivalDate") val arrivalDate: String,
    @Json(name = "flightNumber") val flightNumber: String,
    @Json(name = "departureCity") val departureCity: String,
    @Json(name = "arrivalCity") val arrivalCity: String,
    @Json(name = "departureTerm") val departureTerm: String,
    @Json(name = "arrivalTerm") val arrivalTerm: String,
    @Json(name = "marketingAirline") val marketingAirline: String,
    @Json(name = "seat") val seat: String = "",
    @Json(name = "mileage") val mileage: Double = 0.0,
    @Json(name = "cabinSequence") val cabinSequence: String,
    @Json(name = "platformType") val platformType: String = "EIGHT_THOUSAND_WINGS",
    @Json(name = "passengerCreateReqDtoList") val passengerCreateReqDtoList: List<FlightPassengerCreateItemDto>,
)
