/*
 * Looks up the seat at an index and returns whatever content type the given function assigns to
 * it.
 */
package com.belleria.feature.airTicket.ui

import com.belleria.feature.airTicket.AirTicketSeatInfo

class SeatItemsContentTypeLambda(
    private val contentType: (AirTicketSeatInfo) -> Any?,
    private val items: List<AirTicketSeatInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
