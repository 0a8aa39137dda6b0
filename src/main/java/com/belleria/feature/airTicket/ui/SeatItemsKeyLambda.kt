/*
 * Looks up the seat at an index and returns the non-null key that the given function computes for
 * it.
 */
package com.belleria.feature.airTicket.ui

import com.belleria.feature.airTicket.AirTicketSeatInfo

class SeatItemsKeyLambda(
    private val key: (AirTicketSeatInfo) -> Any,
    private val items: List<AirTicketSeatInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items.get(index))
}
