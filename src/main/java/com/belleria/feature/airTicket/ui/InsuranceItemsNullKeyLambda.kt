package com.belleria.feature.airTicket.ui

import com.belleria.feature.airTicket.AirTicketInsuranceProduct

// Default content type of every insurance item.
object InsuranceItemsNullKeyLambda : (AirTicketInsuranceProduct) -> Nothing? {
    /**
     * Returning null gives every insurance product the same content type.
     */
    override fun invoke(it: AirTicketInsuranceProduct): Nothing? = null
}
