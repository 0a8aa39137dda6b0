package com.belleria.app.ui.bounty

/**
 * Every valid index maps to null, so all items share one content type.
 */
class IndexedItemNullKey<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    // No content type for the item; the lookup still checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
