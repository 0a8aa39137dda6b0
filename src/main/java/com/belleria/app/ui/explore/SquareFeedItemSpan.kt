/*
 * Adapts a per-message span function to the index-based span lambda that the staggered grid
 * expects. It looks up the message in items by index, so an out-of-range index throws.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import com.belleria.app.data.model.SquareMessage

class SquareFeedItemSpan(
    private val span: (SquareMessage) -> StaggeredGridItemSpan,
    private val items: List<SquareMessage>,
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        return span.invoke(items[index])
    }
}
