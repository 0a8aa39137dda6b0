package com.belleria.core.network.api

import com.squareup.moshi.Json

/** 后端列表每条的扁平结构，字段均为顶层字段。 */
data class FlightOrderItemDto(
    @Json(name = "orderId") val orderId: Any? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "sourceOrderNo") val sourceOrderNo: String? = null,
    @Json(name = "flightNo") val flightNo: String? = null,
    @Json(name = "airlineCode") val airlineCode: String? = null,
    @Json(name = "airlineName") val airlineName: String? = null,
    @Json(name = "departureCity") val departureCity: String? = null,
    @Json(name = "arrivalCity") val arrivalCity: String? = null,
    @Json(name = "departureCityName") val departureCityName: String? = null,
    @Json(name = "arrivalCityName") val arrivalCityName: String? = null,
    @Json(name = "departureTime") val departureTime: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "orderStatus") val orderStatus: String? = null,
    @Json(name = "totalAmount") val totalAmount: Any? = null,
    @Json(name = "passengerNames") val passengerNames: List<String>? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
)
