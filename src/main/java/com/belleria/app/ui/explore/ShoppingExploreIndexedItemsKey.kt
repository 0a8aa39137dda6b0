/*
 * Adapts a key function that takes a position and an element into one that takes only the
 * position, and looks the element up in items.
 */
package com.belleria.app.ui.explore

class ShoppingExploreIndexedItemsKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(index, item)
    }
}
