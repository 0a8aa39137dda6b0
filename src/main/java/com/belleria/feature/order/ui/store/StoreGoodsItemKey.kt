/*
 * Builds a lazy-list key for a row by passing its index and item to the supplied key function.
 */
package com.belleria.feature.order.ui.store

private class StoreGoodsItemKey(
    private val key: (Int, StoreGoodsItemUi) -> Any,
    private val items: List<StoreGoodsItemUi>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
