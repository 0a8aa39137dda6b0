/*
 * Loads pages of in-store orders from the repository and publishes each result as one StateFlow
 * snapshot. refresh stores the tab and keyword and restarts at page 1, and loadMore moves to the
 * next page. Both go through load, which cancels the running load before it starts another.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BuyerInStoreOrderListViewModel(
    private val repository: BuyerInStoreOrderRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(BuyerInStoreOrderListUiState())
    val uiState: StateFlow<BuyerInStoreOrderListUiState> = _uiState.asStateFlow()

    private var currentTab: BuyerInStoreOrderTabFilter = BuyerInStoreOrderTabFilter.All
    private var currentKeyword: String = ""
    private var currentPage = 1
    private var loadJob: Job? = null

    fun refresh(tab: BuyerInStoreOrderTabFilter, keyword: String) {
        currentTab = tab
        currentKeyword = keyword
        currentPage = 1
        load(reset = true)
    }

    fun loadMore() {
        // Ignored while a load is running or after the last page, so the same page isn't requested
        // twice.
        if (_uiState.value.loading || !_uiState.value.hasMore) {
            return
        }
        currentPage += 1
        load(reset = false)
    }

    private fun load(reset: Boolean) {
        // Cancelling first keeps an older page from landing after a newer refresh.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.update {
                // A reset empties the list at once, so old rows don't show under a new tab or
                // keyword.
                it.copy(
                    loading = true,
                    items = if (reset) emptyList() else it.items,
                    error = null,
                )
            }

            val page = repository.fetchOrders(
                tab = currentTab,
                page = currentPage,
                keyword = currentKeyword,
            )

            _uiState.update {
                // Paging appends: 10 shown rows plus a page of 10 gives 20.
                it.copy(
                    loading = false,
                    items = if (reset) page.items else it.items + page.items,
                    hasMore = page.hasMore,
                    error = null,
                )
            }
        }
    }
}
