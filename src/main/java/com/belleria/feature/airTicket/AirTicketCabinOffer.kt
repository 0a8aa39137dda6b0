/*
 * Immutable value for one cabin fare option; mileage is optional and defaults to null.
 */
package com.belleria.feature.airTicket

data class AirTicketCabinOffer(
    val name: String,
    val fareYuan: Double,
    val seatCode: String,
    val cabinSequenceCode: String,
    val seatCount: String,
    val mileage: Int? = null
)
