/*
 * Maps an index to the content type of the in-store order stored there.
 */
package com.belleria.app.ui.order

private class BuyerInStoreOrderContentType(
    private val contentType: (BuyerInStoreOrderItem) -> Any?,
    private val items: List<BuyerInStoreOrderItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
