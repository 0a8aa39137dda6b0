/*
 * Runs a paged keyword search for activities and exposes the results as an observable UI state.
 * loadFeed starts a new search from offset zero, and loadMore appends the next page of that
 * search. Before each request, a location snapshot is written into the state, and a search centre
 * is resolved from a chain of location sources. The keyword, the last offset and the paging flags
 * are shared between the two methods, so loadMore does nothing until a loadFeed has set a keyword.
 */
package com.belleria.app.ui.goplay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.integration.CurrentLocationCenter
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

class GoPlayKeywordSearchViewModel(
    private val api: SenseNetGoPlayApi
) : ViewModel() {

    private val _uiState = MutableStateFlow(GoPlayKeywordSearchUiState())
    val uiState: StateFlow<GoPlayKeywordSearchUiState> = _uiState.asStateFlow()

    /**
     * Set inside the feed coroutine and read by loadMore; an empty value means there is no search
     * to page.
     */
    private var activeKeyword: String = ""
    private var feedJob: Job? = null
    private var moreJob: Job? = null

    /**
     * Resetting the keyword makes any later loadMore return at once.
     */
    fun clear() {
        activeKeyword = ""
        _uiState.value = GoPlayKeywordSearchUiState()
    }

    fun loadFeed(keyword: String) {
        val trimmed = keyword.trim()
        if (trimmed.isEmpty()) {
            clear()
            return
        }
        // Both jobs are cancelled so that a page from an earlier keyword cannot arrive and merge
        // into the new results.
        feedJob?.cancel()
        moreJob?.cancel()
        feedJob = viewModelScope.launch {
            activeKeyword = trimmed
            refreshLocationSnapshot()
            // The list is emptied and the offset is reset before the request, so the UI shows a
            // fresh loading state rather than stale items.
            _uiState.update {
                it.copy(
                    isLoading = true,
                    isLoadingMore = false,
                    loadError = null,
                    items = emptyList(),
                    hasMore = false,
                    nextOffset = 0
                )
            }
            // runCatching also catches coroutine cancellation, so onFailure rethrows it to keep a
            // cancelled search from showing an error.
            runCatching {
                val center = resolveCenter()
                api.searchActivities(
                    keyword = trimmed,
                    offset = 0,
                    limit = PageSize,
                    lat = center.latitude,
                    lng = center.longitude
                )
            }.onSuccess { response ->
                if (response.isSuccessful) {
                    val body = response.body()
                    val list = body?.data.orEmpty()
                    // If the server omits nextOffset, the count received is used; for example, 30
                    // items gives a next offset of 30.
                    val nextOffset = body?.nextOffset?.toInt() ?: list.size
                    // The fallback guesses that a full page means there is more: 30 items gives
                    // true, and 12 items gives false.
                    val hasMore = body?.hasMore ?: (list.size >= PageSize)
                    _uiState.update {
                        it.copy(
                            items = list,
                            isLoading = false,
                            loadError = null,
                            hasMore = hasMore && list.isNotEmpty(),
                            nextOffset = nextOffset
                        )
                    }
                } else {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            loadError = "活动搜索失败，请稍后重试"
                        )
                    }
                }
            }.onFailure { e ->
                if (e is CancellationException) throw e
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        loadError = "活动搜索失败，请稍后重试"
                    )
                }
            }
        }
    }

    fun loadMore() {
        val keyword = activeKeyword
        if (keyword.isEmpty()) return
        val current = _uiState.value
        // This guard blocks overlapping page requests and stops paging while a fresh search is
        // loading.
        if (!current.hasMore || current.isLoadingMore || current.isLoading) return
        // The offset comes from the state captured before launch, not from the state at the time
        // of the request.
        moreJob = viewModelScope.launch {
            refreshLocationSnapshot()
            _uiState.update { it.copy(isLoadingMore = true) }
            runCatching {
                val center = resolveCenter()
                api.searchActivities(
                    keyword = keyword,
                    offset = current.nextOffset,
                    limit = PageSize,
                    lat = center.latitude,
                    lng = center.longitude
                )
            }.onSuccess { response ->
                if (response.isSuccessful) {
                    val body = response.body()
                    val list = body?.data.orEmpty()
                    // Without a server offset, the next offset advances by the count received; for
                    // example, an offset of 30 plus 30 items gives 60.
                    val nextOffset = body?.nextOffset?.toInt() ?: (current.nextOffset + list.size)
                    val hasMore = body?.hasMore ?: (list.size >= PageSize)
                    _uiState.update {
                        // distinctBy keeps the first copy of each activityID, which drops items
                        // repeated across page boundaries.
                        val merged = (it.items + list).distinctBy { item -> item.activityID }
                        it.copy(
                            isLoadingMore = false,
                            items = merged,
                            hasMore = hasMore && list.isNotEmpty(),
                            nextOffset = nextOffset
                        )
                    }
                } else {
                    // A failed page turns paging off; only a new loadFeed turns it back on.
                    _uiState.update { it.copy(isLoadingMore = false, hasMore = false) }
                }
            }.onFailure { e ->
                if (e is CancellationException) throw e
                _uiState.update { it.copy(isLoadingMore = false, hasMore = false) }
            }
        }
    }

    private suspend fun refreshLocationSnapshot() {
        // The snapshot may be null, and null is stored as-is.
        val snapshot = CurrentLocationCenter.getSnapshotOrNull()
        _uiState.update { it.copy(locationSnapshot = snapshot) }
    }

    // Cached coordinate first, then a fast fix, then a trusted fix, then a fixed default.
    private suspend fun resolveCenter(): MapCoordinate {
        // Each later source is queried only when every earlier one returns null.
        return CurrentLocationCenter.getCoordinateOrNull()
            ?: MapManager.getDiscoverFastLocationOrNull()?.coordinate
            ?: MapManager.getTrustedCurrentLocationOrNull()
            ?: MapCoordinate(30.6595, 104.0657)
    }

    companion object {
        /**
         * This value is both the request limit and the threshold for the hasMore fallback.
         */
        private const val PageSize = 30
    }

    /**
     * Supplies the api argument that ViewModelProvider cannot pass to the constructor itself.
     */
    class Factory(private val api: SenseNetGoPlayApi) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return GoPlayKeywordSearchViewModel(api) as T
        }
    }
}
