/*
 * Click action that navigates to the order detail screen, passing only the captured item's id.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.OrderItem

internal class OrderDetailClickHandler(
    private val onNavigateToOrderDetail: (String) -> Unit,
    private val item: OrderItem
) : () -> Unit {
    override fun invoke() {
        onNavigateToOrderDetail(item.id)
    }
}
