package com.belleria.feature.airTicket.ui

import com.belleria.feature.airTicket.AirTicketSeatInfo

// Default content type of every seat item.
object SeatItemsNullKeyLambda : (AirTicketSeatInfo) -> Nothing? {
    /**
     * Returning null gives every seat the same content type.
     */
    override fun invoke(it: AirTicketSeatInfo): Nothing? = null
}
