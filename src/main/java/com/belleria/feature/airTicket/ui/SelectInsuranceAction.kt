/*
 * Tap handler for one insurance product: it passes that product's code to the selection callback
 * captured at construction.
 */
package com.belleria.feature.airTicket.ui

import com.belleria.feature.airTicket.AirTicketInsuranceProduct

private class SelectInsuranceAction(
    private val onSelectInsurance: (String?) -> Unit,
    private val product: AirTicketInsuranceProduct,
) : () -> Unit {
    override fun invoke() {
        onSelectInsurance(product.productCode)
    }
}
