/*
 * Captures an order item so a no-argument click handler can pass it to payment.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.OrderItem

internal class PayClickAction(
    private val onNavigateToPay: (OrderItem) -> Unit,
    private val item: OrderItem,
) : Function0<Unit> {
    override fun invoke() {
        onNavigateToPay(item)
    }
}
