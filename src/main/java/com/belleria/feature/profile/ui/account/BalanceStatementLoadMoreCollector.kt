/*
 * Decides, for each emitted pair of item count and last visible index, whether to call onLoadMore.
 * Only hasUserScrolled is read live; the other flags stay as they were at construction.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class BalanceStatementLoadMoreCollector(
    private val hasMore: Boolean,
    private val loadingMore: Boolean,
    private val loading: Boolean,
    private val onLoadMore: () -> Unit,
    private val hasUserScrolled: MutableState<Boolean>,
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        val totalItems = value.first
        val lastVisible = value.second
        if (totalItems > 0) {
            // Load the next page once the user has scrolled to within two items of the end.
            val lastLogicalIndex = totalItems - 2
            // With 10 items the threshold is 8, so a last visible index of 8 or 9 triggers a call
            // if scrolling happened, more exists and nothing is loading.
            if (lastVisible >= lastLogicalIndex &&
                hasUserScrolled.value &&
                hasMore &&
                !loadingMore &&
                !loading
            ) {
                onLoadMore()
            }
        }
    }
}
