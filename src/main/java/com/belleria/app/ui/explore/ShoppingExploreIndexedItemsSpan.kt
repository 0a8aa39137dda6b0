/*
 * Adapts a span function that takes a position and an element into one that takes only the
 * position, so each span is chosen with the element at hand.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

class ShoppingExploreIndexedItemsSpan(
    private val span: (Int, Any?) -> StaggeredGridItemSpan,
    private val items: List<Any?>,
) : kotlin.jvm.functions.Function1<Int, StaggeredGridItemSpan> {
    /**
     * The index must be below items.size, because the lookup throws for any other position.
     */
    override fun invoke(index: Int): StaggeredGridItemSpan {
        val item = items[index]
        return span(index, item)
    }
}
