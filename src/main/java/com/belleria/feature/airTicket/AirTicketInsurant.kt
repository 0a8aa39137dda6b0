/*
 * Insured person record whose id, passenger id and name all default to null.
 */
package com.belleria.feature.airTicket

data class AirTicketInsurant(
    val insurantId: String? = null,
    val passengerId: String? = null,
    val name: String? = null
)
