/*
 * Turns a per-product content-type function into an index-based one by first looking up the
 * product at that index.
 */
package com.belleria.feature.airTicket.ui

import com.belleria.feature.airTicket.AirTicketInsuranceProduct

class InsuranceItemsContentTypeLambda(
    private val contentType: (AirTicketInsuranceProduct) -> Any?,
    private val items: List<AirTicketInsuranceProduct>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
