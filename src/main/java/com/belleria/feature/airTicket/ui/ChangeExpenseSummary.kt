/*
 * Holds the amounts for a ticket change, each defaulting to zero, plus a type defaulting to 1.
 */
package com.belleria.feature.airTicket.ui

internal data class ChangeExpenseSummary(
    val changeFee: Double = 0.0,
    val ticketDiff: Double = 0.0,
    val insuranceAmount: Double = 0.0,
    val priceDiff: Double = 0.0,
    val type: Int = 1
)
