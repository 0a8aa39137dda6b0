/*
 * Pairs a required id with an insurance code that defaults to null.
 */
package com.belleria.feature.airTicket

data class AirTicketSubmitChangePassenger(
    val id: String,
    val insuranceCode: String? = null,
)
