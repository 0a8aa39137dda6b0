/*
 * Receives the last visible grid index and asks the view model for more goods when the list nears
 * its end and no load, refresh or load-more is running.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

class ShoppingExploreLoadMoreCollector(
    private val headerItemCount: Int,
    private val viewModel: ShoppingExploreViewModel,
    private val uiState: State<ShoppingExploreUiState>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Header slots come before the items, so this is the grid index of the last item: with 1
        // header and 20 items it is 20, and any lastVisible of 17 or more triggers.
        val totalItems = headerItemCount + uiState.value.items.lastIndex
        val lastVisible = value
        val totalNonHeader = totalItems
        if (uiState.value.items.isNotEmpty() && uiState.value.hasMore && !uiState.value.loading && !uiState.value.refreshing && !uiState.value.loadingMore && lastVisible >= (totalNonHeader - 3).coerceAtLeast(
                0
            )
        ) {
            viewModel.loadMore()
        }
    }
}
