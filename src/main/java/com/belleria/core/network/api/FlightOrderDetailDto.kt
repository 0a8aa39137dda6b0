/*
 * Holds one flight order's detail as Moshi decodes it from JSON: flight, route, timing, payment
 * and status fields, plus nested passenger, segment-change and insurance objects decoded through
 * their own types.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class FlightOrderDetailDto(
    @Json(name = "orderId") val orderId: Any? = null,
    @Json(name = "platformOrderId") val platformOrderId: Any? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "totalAmount") val totalAmount: Any? = null,
    @Json(name = "paymentAmount") val paymentAmount: Any? = null,
    @Json(name = "paymentTime") val paymentTime: String? = null,
    @Json(name = "orderStatus") val orderStatus: String? = null,
    @Json(name = "cabinSequence") val cabinSequence: String? = null,
    @Json(name = "platformType") val platformType: String? = null,
    @Json(name = "flightNo") val flightNo: String? = null,
    @Json(name = "airlineCode") val airlineCode: String? = null,
    @Json(name = "airlineName") val airlineName: String? = null,
    @Json(name = "departureCity") val departureCity: String? = null,
    @Json(name = "arrivalCity") val arrivalCity: String? = null,
    @Json(name = "departureCityName") val departureCityName: String? = null,
    @Json(name = "arrivalCityName") val arrivalCityName: String? = null,
    @Json(name = "departureAirport") val departureAirport: String? = null,
    @Json(name = "arrivalAirport") val arrivalAirport: String? = null,
    @Json(name = "departureTime") val departureTime: String? = null,
    @Json(name = "arrivalTime") val arrivalTime: String? = null,
    @Json(name = "departureTerm") val departureTerm: String? = null,
    @Json(name = "arrivalTerm") val arrivalTerm: String? = null,
    @Json(name = "changeOrderIds") val changeOrderIds: List<Any?>? = null,
    @Json(name = "applyItinerary") val applyItinerary: Int? = null,
    @Json(name = "sourceOrderId") val sourceOrderId: Any? = null,
    @Json(name = "passengers") val passengers: List<FlightOrderPassengerDto>? = null,
    @Json(name = "segmentChanges") val segmentChanges: List<FlightOrderSegmentChangeDto>? = null,
    @Json(name = "insuranceOrderDetailVO") val insuranceOrderDetailVO: FlightInsuranceOrderDetailDto? = null,
)
