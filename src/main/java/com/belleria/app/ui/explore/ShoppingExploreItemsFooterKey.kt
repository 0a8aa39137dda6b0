/*
 * Adapts a key function of the element alone into one called by position, fetching the element
 * from items before calling key.
 */
package com.belleria.app.ui.explore

class ShoppingExploreItemsFooterKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
