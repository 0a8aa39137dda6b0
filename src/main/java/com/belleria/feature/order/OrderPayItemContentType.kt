package com.belleria.feature.order

/**
 * Null for every index puts all rows in one content type for reuse.
 */
internal class OrderPayItemContentType(private val items: List<OrderPayType>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items share a single content type
        items[index]
        return null
    }
}
