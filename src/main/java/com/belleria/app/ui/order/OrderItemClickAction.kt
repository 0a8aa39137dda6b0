/*
 * Captures one order item so a no-argument click handler can open that order's detail by id.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.OrderItem

internal class OrderItemClickAction(
    private val onNavigateToOrderDetail: (String) -> Unit,
    private val item: OrderItem,
) : Function0<Unit> {
    override fun invoke() {
        onNavigateToOrderDetail(item.id)
    }
}
