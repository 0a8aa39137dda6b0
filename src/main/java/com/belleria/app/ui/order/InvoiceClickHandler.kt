/*
 * Click action that opens the invoice detail screen when the order has an invoice, and otherwise
 * opens the apply-invoice screen with the order id.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.OrderItem

internal class InvoiceClickHandler(
    private val hasInvoice: Boolean,
    private val onNavigateToInvoiceDetail: (Long, String, String) -> Unit,
    private val invoiceIdLong: Long?,
    private val item: OrderItem,
    private val onNavigateToApplyInvoice: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (hasInvoice) {
            // The invoice id is passed with the store name and logo. checkNotNull throws
            // IllegalStateException if hasInvoice is true while invoiceIdLong is null.
            onNavigateToInvoiceDetail(checkNotNull(invoiceIdLong), item.storeName, item.storeLogo)
        } else {
            onNavigateToApplyInvoice(item.id)
        }
    }
}
