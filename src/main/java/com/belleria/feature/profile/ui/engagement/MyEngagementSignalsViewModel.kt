/*
 * Pages through engagement signals using an injected suspend fetcher, and publishes the
 * accumulated list, loading flags and hasMore through one StateFlow. loadFirstPage and refresh
 * reset the page counter to 1 and replace the list. loadMore and retryLoadMore append the next
 * page instead. All four go through fetch in one tracked job. The first page loads on
 * construction, and each entry point clears its own loading flag in a finally block, so a
 * cancelled or throwing fetch does not leave that flag set.
 */
package com.belleria.feature.profile.ui.engagement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.SenseNetEngagementSignalsPage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MyEngagementSignalsViewModel(
    private val fetcher: suspend (page: Int, size: Int) -> SenseNetEngagementSignalsPage?,
    private val pageSize: Int = 20,
) : ViewModel() {

    class Factory(
        private val profileRepository: ProfileRepository,
        private val fetcher: suspend (page: Int, size: Int) -> SenseNetEngagementSignalsPage?,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MyEngagementSignalsViewModel(
                fetcher = fetcher,
            ) as T
    }

    private val _uiState = MutableStateFlow(MyEngagementSignalsUiState())
    val uiState: StateFlow<MyEngagementSignalsUiState> = _uiState.asStateFlow()

    /**
     * Page number the next fetch requests; it starts at 1 and moves up by one after each fetcher
     * call returns.
     */
    private var nextPage: Int = 1
    /**
     * The one current fetch job: the resets cancel it before starting over, and appends are
     * refused while it is active.
     */
    private var inFlight: Job? = null

    init {
        loadFirstPage()
    }

    override fun onCleared() {
        super.onCleared()
        inFlight?.cancel()
    }

    /**
     * Ignored while an initial load is already under way; otherwise it cancels any running fetch
     * so an older page cannot land after the reset.
     */
    fun loadFirstPage() {
        if (_uiState.value.isInitialLoading) return
        inFlight?.cancel()
        nextPage = 1
        _uiState.update {
            it.copy(
                isInitialLoading = true,
                isLoadingMore = false,
                hasMore = true,
                errorMessage = null,
            )
        }
        inFlight = viewModelScope.launch {
            try {
                fetch(replace = true)
            } finally {
                _uiState.update { it.copy(isInitialLoading = false) }
            }
        }
    }

    /**
     * Same reset as loadFirstPage, but guarded by and driving the separate isLoading flag instead
     * of isInitialLoading.
     */
    fun refresh() {
        if (_uiState.value.isLoading) return
        inFlight?.cancel()
        nextPage = 1
        _uiState.update {
            it.copy(
                isLoading = true,
                isLoadingMore = false,
                hasMore = true,
                errorMessage = null,
            )
        }
        inFlight = viewModelScope.launch {
            try {
                fetch(replace = true)
            } finally {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Appends only when no append or initial load is running, the last fetch reported more items,
     * and no job is active.
     */
    fun loadMore() {
        val s = _uiState.value
        if (s.isLoadingMore || s.isInitialLoading || !s.hasMore) return
        if (inFlight?.isActive == true) return

        _uiState.update { it.copy(isLoadingMore = true, errorMessage = null) }
        inFlight = viewModelScope.launch {
            try {
                fetch(replace = false)
            } finally {
                _uiState.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    fun retryLoadMore() {
        val s = _uiState.value
        if (s.isLoadingMore || s.isInitialLoading || !s.hasMore) return
        if (inFlight?.isActive == true) return

        // With nothing loaded there is nothing to append to, so a retry falls back to a full
        // first-page load.
        if (s.items.isEmpty()) {
            loadFirstPage()
            return
        }

        _uiState.update { it.copy(isLoadingMore = true, errorMessage = null) }
        inFlight = viewModelScope.launch {
            try {
                fetch(replace = false)
            } finally {
                _uiState.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    private suspend fun fetch(replace: Boolean) {
        val page = nextPage
        val response = fetcher(page, pageSize)
        val newItems = response?.items.orEmpty()
        // A null response is handled as an empty page with an unknown total.
        val total = response?.total ?: 0
        // Without a known total, a full page is taken as a sign that more items remain.
        val hasMoreNow = if (total > 0) {
            // Example: total 45, 40 items held and 5 new gives 45, which is not below 45, so
            // hasMore becomes false.
            val prior = if (replace) 0 else _uiState.value.items.size
            (prior + newItems.size) < total
        } else {
            newItems.size >= pageSize
        }
        nextPage = page + 1
        _uiState.update { prev ->
            if (replace) {
                prev.copy(
                    items = newItems,
                    hasMore = hasMoreNow,
                    errorMessage = null,
                )
            } else {
                // New items whose signalId is already in the list, or earlier in the same page,
                // are dropped and existing items are kept. Null ids all share one key, so at most
                // one null-id item is added per page, and none if the list already holds one.
                val seen = mutableSetOf<String>()
                prev.items.forEach { seen.add(it.signalId.orEmpty()) }
                val merged = buildList {
                    addAll(prev.items)
                    for (item in newItems) {
                        if (seen.add(item.signalId.orEmpty())) add(item)
                    }
                }
                prev.copy(
                    items = merged,
                    hasMore = hasMoreNow,
                    errorMessage = null,
                )
            }
        }
    }
}
