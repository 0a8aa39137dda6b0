/*
 * Drives a screen that shows a points balance summary and a paged statement list for each tab, all
 * exposed through one StateFlow that holds immutable state copies. onAppear and refresh fetch the
 * summary first, and a tab's first page loads only once the account reads as opened. switchTab and
 * loadMore fetch more pages after that. Each tab keeps its own state in a map, and a per-tab
 * request counter lets only the newest statement request write its result.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PointsBalanceViewModel(
    private val repository: ProfileRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(PointsBalanceUiState())
    val uiState: StateFlow<PointsBalanceUiState> = _uiState.asStateFlow()
    private val pageSize = 20
    /**
     * Counts statement requests per tab. Each loadStatements call stores a new number, and a
     * response is applied only if its number is still the latest, so an old page 1 from before a
     * refresh cannot overwrite newer data.
     */
    private val statementRequestIds = mutableMapOf<MineBalanceStatementTab, Int>()

    fun onAppear() {
        loadSummary()
        // If the account is not yet known to be opened, this returns at once, and loadSummary
        // loads the tab after its fetch completes.
        ensureTabLoaded(_uiState.value.selectedTab)
    }

    fun switchTab(tab: MineBalanceStatementTab) {
        _uiState.value = _uiState.value.copy(selectedTab = tab)
        ensureTabLoaded(tab)
    }

    fun loadMore() {
        val selectedTab = _uiState.value.selectedTab
        val state = tabState(selectedTab)
        // Blocks duplicate page requests while any load of this tab runs, and stops once hasMore
        // is false. For example, with currentPage 2 the next call asks for page 3.
        if (!state.hasMore || state.loadingMore || state.loading) return
        loadStatements(selectedTab, state.currentPage + 1, append = true)
    }

    fun refresh() {
        // Skips a refresh while a summary fetch is running, so two refreshes cannot overlap.
        if (_uiState.value.summaryLoading) return
        // Other tabs go back to a default state now, so they hold no items from before the
        // refresh. The current tab keeps its items until its forced reload.
        invalidateInactiveTabs()
        loadSummary(forceReloadCurrentTab = true)
    }

    private fun invalidateInactiveTabs() {
        val selectedTab = _uiState.value.selectedTab
        _uiState.value = _uiState.value.copy(
            tabStates = MineBalanceStatementTab.entries.associateWith { tab ->
                if (tab == selectedTab) tabState(tab) else MineBalanceTabState()
            }
        )
    }

    private fun loadSummary(forceReloadCurrentTab: Boolean = false) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(summaryLoading = true)
            // 4 is the account type requested from the repository
            val summary = repository.getMineBalanceSummary(4)
            val accountOpened = isWalletAccountOpened(summary?.accountId)
            _uiState.value = _uiState.value.copy(
                summary = summary,
                summaryLoading = false,
                isAccountOpened = accountOpened
            )
            if (accountOpened) {
                // A refresh forces page 1 even if the tab is already initialized. Otherwise only a
                // tab that has never been loaded is fetched.
                if (forceReloadCurrentTab) {
                    loadStatements(_uiState.value.selectedTab, page = 1, append = false)
                } else {
                    ensureTabLoaded(_uiState.value.selectedTab)
                }
            }
        }
    }

    private fun ensureTabLoaded(tab: MineBalanceStatementTab) {
        if (!_uiState.value.isAccountOpened) return
        if (tabState(tab).initialized) return
        loadStatements(tab, page = 1, append = false)
    }

    private fun loadStatements(
        tab: MineBalanceStatementTab,
        page: Int,
        append: Boolean
    ) {
        // Appending keeps the items and only sets loadingMore. A fresh load clears the list and
        // resets paging to page 1 before the request runs.
        val current = tabState(tab)
        updateTabState(
            tab,
            if (append) {
                current.copy(loadingMore = true)
            } else {
                current.copy(
                    items = emptyList(),
                    loading = true,
                    currentPage = 1,
                    hasMore = true
                )
            }
        )
        // For example, a tab at id 1 that is reloaded gets id 2. If the id-1 response arrives
        // later, the check below discards it.
        val requestId = (statementRequestIds[tab] ?: 0) + 1
        statementRequestIds[tab] = requestId

        viewModelScope.launch {
            try {
                val result = repository.getMineBalanceStatements(
                    page,
                    pageSize,
                    tab.statementType,
                    4
                )
                // A newer request for this tab started meanwhile, so this result is dropped and
                // the loading flags are left to the newer request.
                if (statementRequestIds[tab] != requestId) return@launch
                // State is read again after the suspending call, since other updates may have
                // changed it in the meantime.
                val currentState = tabState(tab)
                // A null result ends loading but keeps items, page and hasMore as they were, so
                // loadMore can request the same next page again.
                if (result == null) {
                    updateTabState(
                        tab,
                        currentState.copy(
                            loading = false,
                            loadingMore = false,
                            initialized = true
                        )
                    )
                    return@launch
                }
                // For example, 20 loaded items plus a page of 20 gives 40 when appending, while a
                // first-page load takes only the new list.
                val merged = if (append) currentState.items + result.list else result.list
                val updatedState = currentState.copy(
                    items = merged,
                    totalNum = result.totalNum,
                    currentPage = page,
                    hasMore = resolveMineBalanceHasMore(
                        result.list.size,
                        pageSize,
                        result.hasMore,
                        merged.size,
                        result.totalNum
                    ),
                    loading = false,
                    loadingMore = false,
                    initialized = true
                )
                updateTabState(tab, updatedState)
            } catch (_: Exception) {
                // Failures get the same staleness check and, like a null result, keep the current
                // items and page.
                if (statementRequestIds[tab] != requestId) return@launch
                val currentState = tabState(tab)
                updateTabState(
                    tab,
                    currentState.copy(
                        loading = false,
                        loadingMore = false,
                        initialized = true
                    )
                )
            }
        }
    }

    /**
     * A tab missing from the map reads as a default state, so callers never receive null.
     */
    private fun tabState(tab: MineBalanceStatementTab): MineBalanceTabState =
        _uiState.value.tabStates[tab] ?: MineBalanceTabState()

    private fun updateTabState(
        tab: MineBalanceStatementTab,
        state: MineBalanceTabState
    ) {
        // Replaces only this tab's entry in a new map and leaves the other tabs as they are. Each
        // update reads the latest value, so it builds on the writes before it.
        _uiState.value = _uiState.value.copy(
            tabStates = _uiState.value.tabStates + (tab to state)
        )
    }

}
