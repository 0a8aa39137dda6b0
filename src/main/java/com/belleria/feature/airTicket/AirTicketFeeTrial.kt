/*
 * Pairs a passenger id with that passenger's trial fee as text.
 */
package com.belleria.feature.airTicket

data class AirTicketFeeTrial(
    val passengerId: String,
    val fee: String
)
