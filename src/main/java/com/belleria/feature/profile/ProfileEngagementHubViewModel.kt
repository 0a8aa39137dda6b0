/*
 * Runs a profile screen's two-tab paged engagement list and the summary header above it. The state
 * flow holds one list state per tab. Each tab also has a cursor holding its next page and server
 * total, and a job slot holding its running load. Init loads the summary and the first page of the
 * initial tab. selectTab, refresh, loadMore and retryLoadMore all go through loadPage, which sets
 * the loading flags, fetches through fetchPage, drops duplicates by signal id and writes the
 * result into that tab.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileEngagementHubViewModel(
    private val repository: ProfileRepository,
    initialTab: ProfileEngagementHubTab,
) : ViewModel() {
    private val initialIndex = initialTab.toTabIndex()
    /**
     * loadPage keeps a local reference to the cursor, so replacing an array slot, as selectTab and
     * refresh do, leaves any older job writing to a cursor that is no longer used.
     */
    private val cursors = Array(TAB_COUNT) { TabCursor() }
    private val loadJobs = arrayOfNulls<Job>(TAB_COUNT)

    private val _uiState = MutableStateFlow(
        ProfileEngagementHubUiState(
            selectedTabIndex = initialIndex,
            tabs = List(TAB_COUNT) { EngagementTabListState(loading = it == initialIndex) },
        ),
    )
    val uiState: StateFlow<ProfileEngagementHubUiState> = _uiState.asStateFlow()

    init {
        loadSummary()
        loadPage(tabIndex = initialIndex, refresh = true)
    }

    override fun onCleared() {
        super.onCleared()
        // Only page loads are cancelled here; summary loads are not kept in a slot and end with
        // viewModelScope.
        loadJobs.forEach { it?.cancel() }
    }

    fun selectTab(index: Int) {
        if (index !in 0 until TAB_COUNT) return
        if (index == _uiState.value.selectedTabIndex) return
        _uiState.update { it.copy(selectedTabIndex = index) }
        val tab = _uiState.value.tabs[index]
        // A tab is loaded on first visit only when it shows neither items nor an error, so a
        // failed empty tab keeps its error until refresh or retry.
        if (tab.items.isEmpty() && tab.error == null) {
            cursors[index] = TabCursor()
            _uiState.update { state ->
                state.updateTab(index) { EngagementTabListState(loading = true) }
            }
            loadPage(tabIndex = index, refresh = true)
        }
    }

    fun refresh() {
        // Refresh always targets the selected tab, resetting its cursor and list to a blank
        // loading state and reloading the summary; the other tab keeps its data.
        val tabIndex = _uiState.value.selectedTabIndex
        cursors[tabIndex] = TabCursor()
        _uiState.update { state ->
            state.updateTab(tabIndex) { EngagementTabListState(loading = true) }
        }
        loadSummary()
        loadPage(tabIndex = tabIndex, refresh = true)
    }

    fun loadMore() {
        val tabIndex = _uiState.value.selectedTabIndex
        val state = _uiState.value.tabs[tabIndex]
        // Nothing happens while either load flag is set, after the last page, or while a job in
        // this tab's slot is still active.
        if (state.loading || state.loadingMore || !state.hasMore) return
        val running = loadJobs[tabIndex]
        if (running?.isActive == true) return
        loadPage(tabIndex = tabIndex, refresh = false)
    }

    fun retryLoadMore() {
        val tabIndex = _uiState.value.selectedTabIndex
        val state = _uiState.value.tabs[tabIndex]
        if (state.loading || state.loadingMore || !state.hasMore) return
        val running = loadJobs[tabIndex]
        if (running?.isActive == true) return
        // The error is cleared first because loadPage keeps the current error for non-refresh
        // loads, so the old load-more error would otherwise stay visible during the retry.
        _uiState.update { uiState ->
            uiState.updateTab(tabIndex) { current ->
                current.copy(error = null)
            }
        }
        loadPage(tabIndex = tabIndex, refresh = false)
    }

    private fun loadSummary() {
        viewModelScope.launch {
            // A failing summary call falls back to an empty summary instead of ending the
            // coroutine.
            val mine = runCatching { repository.getSenseNetEngagementMine() }
                .getOrDefault(SenseNetEngagementMineSummary())
            // A blank member id skips the profile call. With no count from it, the count already
            // shown (for example one from the received-likes page) is kept.
            val memberId = repository.getUserInfo()?.memberId?.trim().orEmpty()
            val likeCount = if (memberId.isNotEmpty()) {
                runCatching {
                    repository.getSenseNetMemberProfile(memberId)?.likeCount
                }.getOrNull()
            } else {
                null
            }
            _uiState.update { it.copy(engagementSummary = mine, likesReceivedCount = likeCount ?: it.likesReceivedCount) }
        }
    }

    private fun loadPage(tabIndex: Int, refresh: Boolean) {
        val cursor = cursors[tabIndex]
        if (refresh) {
            // A refresh restarts at page 1 and forgets the known total.
            cursor.nextPage = 1
            cursor.total = null
        }
        // The previous load on this tab is cancelled so its response cannot overwrite the new one.
        loadJobs[tabIndex]?.cancel()
        // The page is read before launch, so the request uses this value even if the cursor
        // changes later.
        val page = cursor.nextPage
        _uiState.update { state ->
            state.updateTab(tabIndex) { current ->
                current.copy(
                    loading = refresh,
                    loadingMore = !refresh,
                    error = if (refresh) null else current.error,
                )
            }
        }

        loadJobs[tabIndex] = viewModelScope.launch {
            try {
                val result = fetchPage(tabIndex = tabIndex, page = page)
                val newItems = result.items
                val total = result.total
                cursor.total = total
                result.likesReceivedCount?.let { count ->
                    _uiState.update { it.copy(likesReceivedCount = count) }
                }
                val existing = _uiState.value.tabs[tabIndex].items
                // Count only items whose signal id is not already shown
                val appendedUniqueCount = if (refresh) {
                    newItems.size
                } else {
                    val existingKeys = HashSet<String>(existing.size)
                    existing.forEach { existingKeys.add(it.signalId.orEmpty()) }
                    var count = 0
                    newItems.forEach { item ->
                        if (existingKeys.add(item.signalId.orEmpty())) count++
                    }
                    count
                }
                // Example: 20 items shown, page 2 returns 20 with 3 already present, so 17 are
                // appended and 37 are loaded; with a total of 40, hasMore is true.
                val loadedSoFar = if (refresh) appendedUniqueCount else appendedUniqueCount + existing.size
                // Without a total, hasMore depends on whether the raw page was full: 20 items
                // gives true, 12 gives false.
                val hasMore = total?.let { loadedSoFar < it } ?: (newItems.size >= PAGE_SIZE)
                // The page advances even when every returned item was a duplicate.
                cursor.nextPage = page + 1
                _uiState.update { state ->
                    state.updateTab(tabIndex) { current ->
                        if (refresh) {
                            current.copy(
                                items = newItems,
                                loading = false,
                                loadingMore = false,
                                error = null,
                                hasMore = hasMore,
                            )
                        } else {
                            // The merge is redone against the state at update time, not the
                            // earlier snapshot. A null signal id counts as an empty key, so only
                            // the first item without an id is kept. Refresh results are used as
                            // returned.
                            val keys = HashSet<String>(current.items.size)
                            current.items.forEach { keys.add(it.signalId.orEmpty()) }
                            val merged = current.items.toMutableList()
                            newItems.forEach { item ->
                                if (keys.add(item.signalId.orEmpty())) {
                                    merged.add(item)
                                }
                            }
                            current.copy(
                                items = merged,
                                loading = false,
                                loadingMore = false,
                                error = null,
                                hasMore = hasMore,
                            )
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cancelled load is never shown as a failure.
                throw e
            } catch (_: Exception) {
                _uiState.update { state ->
                    state.updateTab(tabIndex) { current ->
                        val showFullError = current.items.isEmpty()
                        current.copy(
                            loading = false,
                            loadingMore = false,
                            error = if (showFullError) "加载失败，请重试" else "加载更多失败，请重试",
                            hasMore = !showFullError && current.hasMore,
                        )
                    }
                }
            } finally {
                // Clear the slot unless a newer load is already running in it
                if (loadJobs[tabIndex]?.isActive != true) {
                    loadJobs[tabIndex] = null
                }
            }
        }
    }

    private suspend fun fetchPage(tabIndex: Int, page: Int): EngagementPageFetchResult {
        return when (tabIndex) {
            // Tab 0 lists liked signals; every other index lists the member's own signals.
            0 -> {
                val response = repository.listSenseNetLikedSignals(page = page, size = PAGE_SIZE)
                EngagementPageFetchResult(
                    items = response?.items.orEmpty(),
                    total = response?.total,
                )
            }
            else -> {
                val response = repository.listSenseNetMineSignalsPage(page = page, size = PAGE_SIZE)
                EngagementPageFetchResult(
                    items = response?.items.orEmpty(),
                    total = response?.total,
                    likesReceivedCount = response?.totalLikeCount?.takeIf { it > 0 },
                )
            }
        }
    }

    /**
     * Mutable on purpose: loadPage resets it on refresh, and the launched job writes the total and
     * the next page into it.
     */
    private data class TabCursor(
        var nextPage: Int = 1,
        var total: Int? = null,
    )

    companion object {
        private const val PAGE_SIZE = 20
        private const val TAB_COUNT = 2
    }
}
