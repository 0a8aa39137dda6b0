/*
 * Maps a grid index to its span by passing the span scope and the item at that index to span.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class ItemSpanAt(
    private val span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,
    private val items: List<Any?>
) :
    Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return this.span.invoke(
            scope,
            this.items[index]
        )
    }
}
