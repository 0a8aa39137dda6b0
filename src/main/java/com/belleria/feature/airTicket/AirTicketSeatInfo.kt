/*
 * Describes one seat entry; fare is text defaulting to "0".
 */
package com.belleria.feature.airTicket

data class AirTicketSeatInfo(
    val seat: String,
    val count: String? = null,
    val fare: String = "0",
    val cabinSequence: String? = null,
)
