/*
 * Holds one air ticket order as a flat record of flight, route, amounts and status, plus its
 * passengers, segment changes and an optional insurance order; fields that may be absent default
 * to null or an empty list.
 */
package com.belleria.feature.airTicket

/**
 * As a data class, equality and copy() cover every listed field, nested lists included; amounts
 * and times stay plain strings that nothing here parses or checks.
 */
data class AirTicketOrderDetail(
    val orderId: String,
    val platformOrderId: String? = null,
    val orderNo: String,
    val totalAmount: String,
    val paymentAmount: String,
    val paymentTime: String? = null,
    val orderStatus: String,
    val cabinSequence: String? = null,
    val platformType: String? = null,
    val flightNo: String,
    val airlineCode: String,
    val airlineName: String,
    val departureCity: String? = null,
    val arrivalCity: String? = null,
    val departureCityName: String,
    val arrivalCityName: String,
    val departureAirport: String,
    val arrivalAirport: String,
    val departureTime: String,
    val arrivalTime: String,
    val departureTerm: String? = null,
    val arrivalTerm: String? = null,
    val changeOrderIds: List<String> = emptyList(),
    val applyItinerary: Int? = null,
    val sourceOrderId: String? = null,
    val passengers: List<AirTicketPassenger> = emptyList(),
    val segmentChanges: List<AirTicketSegmentChange> = emptyList(),
    val insuranceOrderDetail: AirTicketInsuranceOrderDetail? = null
)
