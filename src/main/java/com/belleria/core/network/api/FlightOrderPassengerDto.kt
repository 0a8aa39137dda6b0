/*
 * Maps one passenger entry of a flight order from JSON with Moshi, binding each property to the
 * key named in its @Json annotation. Every property is nullable and defaults to null, so a payload
 * without some keys still maps.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * passengerId and the amount fields are Any?, so Moshi keeps the raw JSON type: a number arrives
 * as Double, a quoted value as String. Readers must handle both.
 */
data class FlightOrderPassengerDto(
  @Json(name = "passengerId") val passengerId: Any? = null,
  @Json(name = "psgerType") val psgerType: String? = null,
  @Json(name = "passengerName") val passengerName: String? = null,
  @Json(name = "certificateType") val certificateType: String? = null,
  @Json(name = "certificateNo") val certificateNo: String? = null,
  @Json(name = "mobile") val mobile: String? = null,
  @Json(name = "sequence") val sequence: Int? = null,
  @Json(name = "flightAmount") val flightAmount: Any? = null,
  @Json(name = "airPortBuildAmount") val airPortBuildAmount: Any? = null,
  @Json(name = "fuelAmount") val fuelAmount: Any? = null,
  @Json(name = "changeAmount") val changeAmount: Any? = null,
  @Json(name = "refundAmount") val refundAmount: Any? = null,
  @Json(name = "flightAmountDiff") val flightAmountDiff: Any? = null,
  @Json(name = "ticketNo") val ticketNo: String? = null,
  @Json(name = "status") val status: String? = null,
)
