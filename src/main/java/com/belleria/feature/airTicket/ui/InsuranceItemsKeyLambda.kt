/*
 * Does the same index-to-product lookup, but returns the non-null key that the given function
 * computes for that product.
 */
package com.belleria.feature.airTicket.ui

import com.belleria.feature.airTicket.AirTicketInsuranceProduct

class InsuranceItemsKeyLambda(
    private val key: (AirTicketInsuranceProduct) -> Any,
    private val items: List<AirTicketInsuranceProduct>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items.get(index))
}
