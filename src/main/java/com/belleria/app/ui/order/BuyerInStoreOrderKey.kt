/*
 * Yields the key of the in-store order at a given index.
 */
package com.belleria.app.ui.order

private class BuyerInStoreOrderKey(
    private val key: (BuyerInStoreOrderItem) -> Any,
    private val items: List<BuyerInStoreOrderItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
