/*
 * Describes one air-ticket order as a list row; the amount and times are kept as strings.
 */
package com.belleria.feature.airTicket

/**
 * The route, flight, status and amount fields must be given; sourceOrderNo, passengerNames and
 * createdAt default to null or empty.
 */
data class AirTicketOrderListItem(
    val orderId: String,
    val orderNo: String,
    val sourceOrderNo: String? = null,
    val orderStatus: String,
    val departureCityName: String,
    val arrivalCityName: String,
    val departureTime: String,
    val airlineCode: String,
    val flightNo: String,
    val totalAmount: String,
    val passengerNames: List<String> = emptyList(),
    val createdAt: String? = null
)
