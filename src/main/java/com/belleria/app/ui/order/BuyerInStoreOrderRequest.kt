/*
 * Carries two optional integer status filters, both null by default.
 */
package com.belleria.app.ui.order

data class BuyerInStoreOrderRequest(
    val status: Int? = null,
    val outerStatus: Int? = null,
)
