/*
 * Carries one flight segment change as immutable data, pairing the original flight's number,
 * cities and times with change-prefixed fields for the new flight.
 */
package com.belleria.feature.airTicket

/**
 * Only changeType is required; every other field defaults to null.
 */
data class AirTicketSegmentChange(
    val changeType: String,
    val reason: String? = null,
    val remark: String? = null,

    // === 原始航段信息 ===
    val flightNo: String? = null,
    val departureCity: String? = null,
    val arrivalCity: String? = null,
    val departureTime: String? = null,
    val arrivalTime: String? = null,

    // 改签后的新航段信息
    val changeFlightNo: String? = null,
    val changeDepartureCity: String? = null,
    val changeArrivalCity: String? = null,
    val changeDepartureTime: String? = null,
    val changeArrivalTime: String? = null,
    val segmentId: String? = null
)
