/*
 * Immutable order summary holding a status, a count, amounts kept as strings defaulting to "0",
 * and product and insurant lists defaulting to empty.
 */
package com.belleria.feature.airTicket

data class AirTicketInsuranceOrderDetail(
    val status: String? = null,
    val totalCount: Int = 0,
    val totalAmount: String = "0",
    val personAmount: String = "0",
    val productInfos: List<AirTicketInsuranceProduct> = emptyList(),
    val insurants: List<AirTicketInsurant> = emptyList()
)
