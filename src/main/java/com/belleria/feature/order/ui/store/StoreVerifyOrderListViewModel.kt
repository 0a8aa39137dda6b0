/*
 * Loads the store's verification orders for the selected tab and publishes them through a
 * read-only state flow. Construction and each real tab change call refresh. Refresh cancels any
 * running load before it starts a new one, so a replaced load cannot overwrite newer results.
 */
package com.belleria.feature.order.ui.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StoreVerifyOrderListViewModel(
    private val repository: StoreVerifyRepository,
    initialTabIndex: Int
) : ViewModel() {

    /**
     * fromIndex maps any unknown index to WaitVerify, so a bad index still gives a usable tab.
     */
    private val initialTab = StoreVerifyOrderTab.fromIndex(initialTabIndex)
    private val _uiState = MutableStateFlow(StoreVerifyOrderListUiState(selectedTab = initialTab))
    val uiState: StateFlow<StoreVerifyOrderListUiState> = _uiState.asStateFlow()
    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun selectTab(tab: StoreVerifyOrderTab) {
        // Picking the tab that is already selected does nothing, so no new load starts.
        if (_uiState.value.selectedTab == tab) return
        // The tab must be stored before refresh, because the launched job reads selectedTab from
        // the state.
        _uiState.update { it.copy(selectedTab = tab) }
        refresh()
    }

    fun refresh() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val page = repository.fetchOrders(_uiState.value.selectedTab)
            // fetchOrders swallows the cancellation, so a replaced fetch stops here.
            ensureActive()
            // The rows are replaced, not appended, and only items is taken from the page.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    items = page.items
                )
            }
        }
    }
}
