/*
 * Holds one page of buyer in-store order items and whether more pages follow.
 */
package com.belleria.app.ui.order

data class BuyerInStoreOrdersPage(
    val items: List<BuyerInStoreOrderItem> = emptyList(),
    val hasMore: Boolean = false
)
