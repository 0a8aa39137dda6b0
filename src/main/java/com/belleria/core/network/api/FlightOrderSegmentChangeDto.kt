/*
 * Maps one flight segment change record from JSON with Moshi. The plain flight, city and time
 * fields sit beside their change-prefixed counterparts, so both flights are kept together.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Times stay raw strings, with no parsing. segmentId is Any?, so it holds a Double for a JSON
 * number or a String for a quoted value.
 */
data class FlightOrderSegmentChangeDto(
  @Json(name = "changeType") val changeType: String? = null,
  @Json(name = "reason") val reason: String? = null,
  @Json(name = "remark") val remark: String? = null,
  @Json(name = "flightNo") val flightNo: String? = null,
  @Json(name = "departureCity") val departureCity: String? = null,
  @Json(name = "arrivalCity") val arrivalCity: String? = null,
  @Json(name = "departureTime") val departureTime: String? = null,
  @Json(name = "arrivalTime") val arrivalTime: String? = null,
  @Json(name = "changeFlightNo") val changeFlightNo: String? = null,
  @Json(name = "changeDepartureCity") val changeDepartureCity: String? = null,
  @Json(name = "changeArrivalCity") val changeArrivalCity: String? = null,
  @Json(name = "changeDepartureTime") val changeDepartureTime: String? = null,
  @Json(name = "changeArrivalTime") val changeArrivalTime: String? = null,
  @Json(name = "segmentId") val segmentId: Any? = null,
)
