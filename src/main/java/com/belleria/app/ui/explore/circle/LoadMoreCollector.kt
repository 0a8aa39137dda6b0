package com.belleria.app.ui.explore.circle

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val viewModel: ExploreCircleListViewModel
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (lastIndex, totalCount) = value
        // Load the next page once the last visible item is within three of the end
        if (totalCount > 0 && lastIndex >= totalCount - 3) {
            viewModel.loadMore()
        }
    }
}
