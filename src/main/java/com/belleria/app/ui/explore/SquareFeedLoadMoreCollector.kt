/*
 * Receives the last visible index with the feed state and asks the view model for the next page.
 */
package com.belleria.app.ui.explore

import kotlinx.coroutines.flow.FlowCollector

/**
 * 滚动广场信息流，当可见索引足够接近列表尾部时触发加载更多。
 */
private class SquareFeedLoadMoreCollector(
    private val squareVm: SquareFeedViewModel,
) : FlowCollector<Pair<Int, SquareFeedUiState>> {
    override suspend fun emit(value: Pair<Int, SquareFeedUiState>) {
        val lastVisible = value.first
        val s = value.second
        if (s.items.isEmpty() || !s.hasMore || s.isLoadingMore) return
        // With 20 items lastIndex is 19, so loading starts once index 15 is visible.
        if (lastVisible >= s.items.lastIndex - 4) {
            squareVm.loadMore()
        }
    }
}
