package com.belleria.feature.order.ui.returngoods

/**
 * Maps an index to the key of the list item at that index.
 */
private class ItemKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) {
    /**
     * Keys must be unique across items; the index must lie within items.
     */
    operator fun invoke(index: Int): Any = key(items[index])
}
