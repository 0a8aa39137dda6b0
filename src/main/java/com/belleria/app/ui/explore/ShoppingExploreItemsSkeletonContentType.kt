/*
 * Gives the content type of each skeleton position, which is null for every valid index in items.
 */
package com.belleria.app.ui.explore

class ShoppingExploreItemsSkeletonContentType(
    private val items: List<Any?>,
) : kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
