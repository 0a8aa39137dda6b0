/*
 * Holds two order identifiers and a total amount kept as text.
 */
package com.belleria.feature.airTicket

data class AirTicketCreateOrderResult(
    val orderId: String,
    val platformOrderId: String,
    val totalAmount: String
)
