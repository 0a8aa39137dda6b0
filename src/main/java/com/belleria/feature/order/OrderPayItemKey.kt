/*
 * Supplies lazy-list keys by passing each index and its item to the key function.
 */
package com.belleria.feature.order

internal class OrderPayItemKey(private val key: (Int, OrderPayType) -> Any, private val items: List<OrderPayType>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
