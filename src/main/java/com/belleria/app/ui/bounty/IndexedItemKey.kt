/*
 * Turns an index into a key by handing the item at that index to key.
 */
package com.belleria.app.ui.bounty

class IndexedItemKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
