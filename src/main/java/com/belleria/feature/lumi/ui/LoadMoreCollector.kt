/*
 * Watches a stream of visible item indexes and asks the view model for the next page of the
 * current tab. The list and both loading flags are fixed when the collector is built.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

import kotlinx.coroutines.flow.FlowCollector

private class LoadMoreCollector(
    private val items: List<GoPlayActivityItemDto>,
    private val hasMore: Boolean,
    private val isLoadingMore: Boolean,
    private val viewModel: MyActivityViewModel,
    private val activeTabState: MutableState<MyActivityTab>,
) : FlowCollector<Int> {
    override suspend fun emit(index: Int) {
        // Load the next page once the visible index gets within two items of the end.
        val triggerIndex = (items.lastIndex - 2).coerceAtLeast(0)
        if (items.isEmpty() || !hasMore || isLoadingMore || index < triggerIndex) {
            return
        }
        viewModel.loadMore(activeTabState.value)
    }
}
