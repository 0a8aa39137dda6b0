/*
 * Gives the content type for each position in items, which is null for every valid index.
 */
package com.belleria.app.ui.explore

class ShoppingExploreIndexedItemsContentType(
    private val items: List<Any?>,
) : kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
