/*
 * Click action that navigates to the in-store order detail screen, passing the item's id, its
 * status value and its status time, in that order.
 */
package com.belleria.app.ui.order

internal class StoreOrderDetailClickHandler(
    private val onNavigateToStoreOrderDetail: (String, String, String) -> Unit,
    private val item: BuyerInStoreOrderItem
) : () -> Unit {
    override fun invoke() {
        onNavigateToStoreOrderDetail(item.id, item.status.value, item.statusTime)
    }
}
