package com.belleria.feature.bargain.ui.mybargain

// Maps an item index to the key of the item at that index
class MyBargainItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must lie within items; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
