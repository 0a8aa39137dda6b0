/*
 * Drives a wallet balance screen whose summary, funding open status and paged statement lists per
 * tab all live in one StateFlow of UI state. onAppear, refreshSummary and refresh start the
 * summary and open-status loads as separate coroutines, so either can finish first. Once the
 * summary arrives and isWalletAccountOpened accepts its accountId, the selected tab's statements
 * load. Each tab keeps its own list state inside the UI state. A per-tab request counter lets only
 * the newest statement request for a tab write its result, and loadMore fetches the next page and
 * appends it.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WalletAccountBalanceViewModel(
    private val repository: ProfileRepository,
    private val bankWithdrawRepository: WalletAccountBankWithdrawRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(WalletAccountBalanceUiState())
    val uiState: StateFlow<WalletAccountBalanceUiState> = _uiState.asStateFlow()
    private val pageSize = 20
    /**
     * Counter per tab, bumped by every statement request; a response whose id no longer matches
     * has been superseded and is dropped.
     */
    private val statementRequestIds = mutableMapOf<MineBalanceStatementTab, Int>()

    fun onAppear() {
        loadSummary()
        loadOpenStatus()
    }

    fun refreshSummary() {
        loadSummary()
        loadOpenStatus()
    }

    fun refresh() {
        // Only refresh skips while a summary load runs; onAppear and refreshSummary start new
        // loads regardless.
        if (_uiState.value.summaryLoading) return
        // Other tabs are reset first so switchTab reloads them later, and the selected tab is
        // reloaded below with forceReloadCurrentTab.
        invalidateInactiveTabs()
        loadSummary(forceReloadCurrentTab = true)
        loadOpenStatus()
    }

    fun switchTab(tab: MineBalanceStatementTab) {
        _uiState.update { current ->
            current.copy(selectedTab = tab)
        }
        ensureTabLoaded(tab)
    }

    fun loadMore() {
        val currentTab = _uiState.value.selectedTab
        val tabState = tabState(currentTab)
        // Blocks duplicate requests while any load for the tab runs; for example, currentPage 2
        // with hasMore true asks for page 3.
        if (tabState.hasMore && !tabState.loadingMore && !tabState.loading) {
            loadStatements(currentTab, tabState.currentPage + 1, append = true)
        }
    }

    // Keeps the selected tab's state and resets every other tab so it reloads when next shown.
    private fun invalidateInactiveTabs() {
        val activeTab = _uiState.value.selectedTab
        _uiState.update { current ->
            current.copy(
                tabStates = MineBalanceStatementTab.entries.associateWith { tab ->
                    if (tab == activeTab) current.tabStates[tab] ?: MineBalanceTabState() else MineBalanceTabState()
                }
            )
        }
    }

    private fun loadSummary(forceReloadCurrentTab: Boolean = false) {
        viewModelScope.launch {
            _uiState.update { it.copy(summaryLoading = true) }
            val summary = repository.getMineBalanceSummary(accountType = 1)
            _uiState.update {
                it.copy(
                    summaryLoading = false,
                    summary = summary
                )
            }
            // Statements load only when isWalletAccountOpened accepts the summary's accountId; a
            // null summary passes null to it.
            if (isWalletAccountOpened(summary?.accountId)) {
                if (forceReloadCurrentTab) {
                    // A forced reload fetches page 1 even for an initialized tab, while the else
                    // branch loads only a tab never loaded before.
                    loadStatements(_uiState.value.selectedTab, page = 1, append = false)
                } else {
                    ensureTabLoaded(_uiState.value.selectedTab)
                }
            }
        }
    }

    private fun loadOpenStatus() {
        viewModelScope.launch {
            _uiState.update { it.copy(openStatusLoading = true) }
            val openStatus = bankWithdrawRepository.getFundingOpenStatus()
            _uiState.update {
                it.copy(
                    openStatusLoading = false,
                    isAccountOpened = isWalletFundingAccountOpened(openStatus),
                    openStatus = openStatus
                )
            }
        }
    }

    fun refreshOpenStatus() {
        loadOpenStatus()
    }

    private fun ensureTabLoaded(tab: MineBalanceStatementTab) {
        // initialized is set after success, a null result or an exception, so switching back to
        // such a tab never reloads it; only refresh resets or reloads it.
        if (tabState(tab).initialized) return
        loadStatements(tab, page = 1, append = false)
    }

    private fun loadStatements(tab: MineBalanceStatementTab, page: Int, append: Boolean) {
        val current = tabState(tab)
        updateTabState(
            tab = tab,
            state = if (append) {
                current.copy(loadingMore = true)
            } else {
                // A fresh load clears the list and resets paging before the request, so the tab
                // shows empty while loading.
                current.copy(loading = true, items = emptyList(), currentPage = 1, hasMore = true)
            }
        )
        // The id is recorded before launching, so a request started later always carries a larger
        // id.
        val requestId = (statementRequestIds[tab] ?: 0) + 1
        statementRequestIds[tab] = requestId

        viewModelScope.launch {
            try {
                val result = repository.getMineBalanceStatements(
                    current = page,
                    pageSize = pageSize,
                    statementType = tab.statementType,
                    accountType = 1
                )
                if (statementRequestIds[tab] != requestId) return@launch
                // State is read again after the suspend call rather than reusing current, since
                // other updates may have landed meanwhile.
                val latest = tabState(tab)
                // A null result only clears the loading flags and keeps the existing items and
                // page.
                if (result == null) {
                    updateTabState(
                        tab = tab,
                        state = latest.copy(
                            loading = false,
                            loadingMore = false,
                            initialized = true
                        )
                    )
                    return@launch
                }
                // Appending a 20-item page to 20 items gives 40; a first-page load replaces the
                // list.
                val merged = if (append) latest.items + result.list else result.list
                updateTabState(
                    tab = tab,
                    state = latest.copy(
                        items = merged,
                        totalNum = result.totalNum,
                        loading = false,
                        loadingMore = false,
                        currentPage = page,
                        hasMore = resolveMineBalanceHasMore(
                            result.list.size,
                            pageSize,
                            result.hasMore,
                            merged.size,
                            result.totalNum
                        ),
                        initialized = true
                    )
                )
            } catch (e: Exception) {
                // Failures are swallowed after the same staleness check; items stay as they were
                // and only the flags clear.
                if (statementRequestIds[tab] != requestId) return@launch
                val latest = tabState(tab)
                updateTabState(
                    tab = tab,
                    state = latest.copy(
                        loading = false,
                        loadingMore = false,
                        initialized = true
                    )
                )
            }
        }
    }

    private fun tabState(tab: MineBalanceStatementTab): MineBalanceTabState {
        // A tab missing from the map reads as a default state without being stored.
        return _uiState.value.tabStates[tab] ?: MineBalanceTabState()
    }

    private fun updateTabState(tab: MineBalanceStatementTab, state: MineBalanceTabState) {
        // Replaces only this tab's entry in a new map and leaves the other tabs' states unchanged.
        _uiState.update { current ->
            current.copy(
                tabStates = current.tabStates + (tab to state)
            )
        }
    }
}
