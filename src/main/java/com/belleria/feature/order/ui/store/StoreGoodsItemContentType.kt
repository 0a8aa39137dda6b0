/*
 * Returns null as the content type for every row, after reading the item at that index.
 */
package com.belleria.feature.order.ui.store

private class StoreGoodsItemContentType(
    private val items: List<StoreGoodsItemUi>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
