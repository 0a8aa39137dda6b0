/*
 * Keeps the store income screen's state in one StateFlow that starts with an overview and the
 * first page of statements for the selected tab and time range. Later pages are added as the user
 * scrolls. Changing the tab or time range clears the list and reloads from page one. Each response
 * is checked against the selection at the time it arrives, so a late reply for an old tab or range
 * does not replace the current list.
 */
package com.belleria.feature.order.ui.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StoreIncomeViewModel(
    private val repository: StoreIncomeRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(StoreIncomeUiState())
    val uiState: StateFlow<StoreIncomeUiState> = _uiState.asStateFlow()

    /**
     * Holds the page number from the last response's nextPage, which is the page that the next
     * load-more call asks for.
     */
    private var currentPage = 1
    /**
     * Only the list jobs started by fetchStatements are tracked here, so a reset cancels them but
     * never cancels refreshAll's coroutine.
     */
    private var listJob: Job? = null

    /**
     * Loading starts as soon as the view model is built, with the default tab and range of
     * StoreIncomeUiState.
     */
    init {
        refreshAll()
    }

    fun refreshAll() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The selection is read before the requests go out, so it can be compared with the
            // selection after both replies arrive.
            val tab = _uiState.value.selectedTab
            val timeRange = _uiState.value.selectedTimeRange
            // The overview and the first statement page load at the same time, and the coroutine
            // waits for both of them.
            val overviewDeferred = async { repository.fetchOverview() }
            val statementDeferred = async {
                repository.fetchStatements(
                    tab = tab,
                    timeRange = timeRange,
                    page = 1
                )
            }
            val overview = overviewDeferred.await()
            val statementPage = statementDeferred.await()
            val latest = _uiState.value
            if (latest.selectedTab != tab || latest.selectedTimeRange != timeRange) {
                // The list now belongs to another tab or range; only the overview is applied.
                _uiState.update { it.copy(overview = overview) }
                return@launch
            }
            currentPage = statementPage.nextPage
            _uiState.update {
                it.copy(
                    isLoading = false,
                    overview = overview,
                    items = statementPage.items,
                    hasMore = statementPage.hasMore
                )
            }
        }
    }

    fun selectTab(tab: StoreIncomeTab) {
        // Picking the tab that is already selected returns early, with no refetch and no list
        // clear.
        if (_uiState.value.selectedTab == tab) return
        _uiState.update { it.copy(selectedTab = tab, items = emptyList(), hasMore = true) }
        fetchStatements(resetList = true)
    }

    fun selectTimeRange(timeRange: StoreIncomeTimeRange) {
        if (_uiState.value.selectedTimeRange == timeRange) return
        _uiState.update { it.copy(selectedTimeRange = timeRange, items = emptyList(), hasMore = true) }
        fetchStatements(resetList = true)
    }

    fun loadMoreIfNeeded(lastVisibleItemId: String) {
        // A load happens only when the reported item is the last one loaded, for example items a,
        // b and c with c visible.
        if (_uiState.value.items.lastOrNull()?.id != lastVisibleItemId) return
        fetchStatements(resetList = false)
    }

    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    fun dateHeaderText(): String = repository.dateHeaderText(_uiState.value.selectedTimeRange)

    private fun fetchStatements(resetList: Boolean) {
        val state = _uiState.value
        if (resetList) {
            currentPage = 1
            listJob?.cancel()
            _uiState.update { it.copy(isLoading = true, items = emptyList(), hasMore = true) }
        } else {
            // A load-more call is ignored while any load is running or after the server has
            // reported no more pages.
            if (state.isLoading || state.isLoadingMore || !state.hasMore) return
            _uiState.update { it.copy(isLoadingMore = true) }
        }
        val tab = _uiState.value.selectedTab
        val timeRange = _uiState.value.selectedTimeRange
        // On reset the request asks for page 1, and otherwise it asks for the page stored from the
        // previous reply, such as 3 after a reply with nextPage 3.
        val targetPage = if (resetList) 1 else currentPage
        listJob = viewModelScope.launch {
            val page = repository.fetchStatements(tab = tab, timeRange = timeRange, page = targetPage)
            currentPage = page.nextPage
            _uiState.update { current ->
                // Drop results that belong to a tab or time range no longer selected.
                if (current.selectedTab != tab || current.selectedTimeRange != timeRange) {
                    return@update current
                }
                val mergedItems = if (resetList) {
                    page.items
                } else {
                    // Items that are already shown are skipped by id, so current [a, b] plus page
                    // [b, c] gives [a, b, c].
                    current.items + page.items.filterNot { item -> current.items.any { it.id == item.id } }
                }
                current.copy(
                    isLoading = false,
                    isLoadingMore = false,
                    items = mergedItems,
                    hasMore = page.hasMore
                )
            }
        }
    }
}
