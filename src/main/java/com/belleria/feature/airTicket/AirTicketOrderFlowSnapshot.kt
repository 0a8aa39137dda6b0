/*
 * Holds the choices made so far in an air-ticket order flow as one immutable value.
 */
package com.belleria.feature.airTicket

/**
 * Every field defaults to null or an empty list, so a no-argument instance is the blank starting
 * state, and copy() can change one selection while keeping the rest.
 */
data class AirTicketOrderFlowSnapshot(
    val orderDetail: AirTicketOrderDetail? = null,
    val selectedPassengerIds: List<String> = emptyList(),
    val selectedReasonCode: String? = null,
    val selectedDate: String? = null,
    val selectedFlightNo: String? = null,
    val selectedChangeFlight: AirTicketChangeFlight? = null,
    val selectedSeat: AirTicketSeatInfo? = null
)
