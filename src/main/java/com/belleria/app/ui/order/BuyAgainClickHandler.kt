/*
 * Click action that asks the captured order list view model to buy the captured order item again.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.OrderItem

internal class BuyAgainClickHandler(
    private val viewModel: OrderListViewModel,
    private val item: OrderItem
) : () -> Unit {
    override fun invoke() {
        viewModel.buyAgain(item)
    }
}
