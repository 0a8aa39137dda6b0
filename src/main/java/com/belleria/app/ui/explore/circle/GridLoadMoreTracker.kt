/*
 * Emits the grid's last visible index and total item count to LoadMoreCollector, which requests
 * the next page near the end, for example at index 17 of 20.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow

internal class GridLoadMoreTracker(
    private val isActivityTab: Boolean,
    private val gridState: LazyGridState,
    private val viewModel: ExploreCircleListViewModel
) {
    suspend operator fun invoke() {
        if (isActivityTab) return

        snapshotFlow {
            val layoutInfo = gridState.layoutInfo
            // With no visible items the index falls back to 0, and the collector ignores a zero
            // total.
            val lastIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastIndex to layoutInfo.totalItemsCount
        }.collect(LoadMoreCollector(viewModel))
    }
}
