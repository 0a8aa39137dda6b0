/*
 * Adapts a span function of the element alone into one called by position, so the
 * secondary-category item's span is chosen from the element at that index in items.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

class ShoppingExploreItemsSecondaryCategoriesSpan(
    private val span: (Any?) -> StaggeredGridItemSpan,
    private val items: List<Any?>,
) : kotlin.jvm.functions.Function1<Int, StaggeredGridItemSpan> {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        val item = items[index]
        return span(item)
    }
}
