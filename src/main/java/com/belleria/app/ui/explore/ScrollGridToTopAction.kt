/*
 * Suspend action that animates the given staggered grid back to its first item.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState

internal class ScrollGridToTopAction(
    private val gridState: LazyStaggeredGridState,
) {
    suspend operator fun invoke() {
        gridState.animateScrollToItem(0)
    }
}
