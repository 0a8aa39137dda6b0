/*
 * Turns a span function that takes a ContentDto into the index-based form the staggered grid
 * calls, by looking up the item by index.
 */
package com.belleria.feature.life.ui

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import com.belleria.core.network.api.ContentDto

private class LifeItemsSpanLambda(
    private val span: (ContentDto) -> StaggeredGridItemSpan,
    private val items: List<ContentDto>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        return span(items[index])
    }
}
