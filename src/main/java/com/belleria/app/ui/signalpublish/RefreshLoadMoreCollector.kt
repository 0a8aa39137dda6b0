/*
 * Requests the next page from the controller each time the flow reports true in its first element,
 * unless the feed is loading, refreshing, already loading more, or has no more pages.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshLoadMoreCollector(
    private val viewModel: SignalFeedListController,
    private val currentIsRefreshingDelegate: State<Boolean>,
) : FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        if (!value.first) return
        val st = viewModel.uiState.value
        if (st.isLoading || currentIsRefreshingDelegate.value || st.isLoadingMore || !st.hasMore) return
        viewModel.loadMore()
    }
}
