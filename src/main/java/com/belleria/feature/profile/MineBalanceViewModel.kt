/*
 * Drives the balance page: a summary request decides whether the account counts as opened, and
 * only then are statement lists fetched per tab, page by page. All state lives in one immutable
 * MineBalanceUiState held in a StateFlow, and every change is a copy written back, with each tab's
 * list kept in the tabStates map. A per-tab request counter lets only the newest statement request
 * for a tab write its result, so a refresh or reload supersedes a page still in flight. The public
 * calls feed loadSummary, which chains into ensureTabLoaded or loadStatements.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 资金账户页：先拉汇总，仅在已开户时按 Tab 分页加载流水列表。
 */
class MineBalanceViewModel(private val repository: ProfileRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(MineBalanceUiState())
    val uiState: StateFlow<MineBalanceUiState> = _uiState.asStateFlow()

    private val pageSize = 20
    /**
     * Last request id issued per tab. A response whose id no longer matches is dropped: if page 2
     * is in flight as id 3 and a refresh issues id 4, the id 3 result is ignored.
     */
    private val statementRequestIds = mutableMapOf<MineBalanceStatementTab, Int>()

    /** 进入资金账户页时调用：汇总 + 当前 Tab 已开户时拉第一页。 */
    fun onAppear() {
        loadSummary()
        // This is checked against the state as it stands now. If the account is not yet known to
        // be opened, the ensureTabLoaded call inside loadSummary loads the tab once the summary
        // arrives.
        ensureTabLoaded(_uiState.value.selectedTab)
    }

    /** 只拉口径卡，不强制拉流水列表。 */
    fun refreshSummary() {
        loadSummary(forceReloadCurrentTab = false)
    }

    fun switchTab(tab: MineBalanceStatementTab) {
        // The selection is written first, so loadMore and a later summary reload target the new
        // tab.
        _uiState.value = _uiState.value.copy(selectedTab = tab)
        ensureTabLoaded(tab)
    }

    fun loadMore() {
        val tab = _uiState.value.selectedTab
        val tabState = tabState(tab)
        // Prevents duplicate page requests while any load of this tab is running, and stops after
        // the last page.
        if (!tabState.hasMore || tabState.loadingMore || tabState.loading) return
        loadStatements(tab = tab, page = tabState.currentPage + 1, append = true)
    }

    /** 当前已选 Tab 强制拉第一页，其余 Tab 清空缓存（下次切过去再拉）。 */
    fun refresh() {
        // A refresh is ignored while a summary request is still running.
        if (_uiState.value.summaryLoading) return
        // Other tabs are reset to their defaults, which clears initialized, so ensureTabLoaded
        // fetches them again on the next switch.
        invalidateInactiveTabs()
        loadSummary(forceReloadCurrentTab = true)
    }

    private fun invalidateInactiveTabs() {
        val activeTab = _uiState.value.selectedTab
        _uiState.value = _uiState.value.copy(
            tabStates = MineBalanceStatementTab.entries.associateWith { tab ->
                if (tab == activeTab) {
                    tabState(tab)
                } else {
                    MineBalanceTabState()
                }
            },
        )
    }

    private fun loadSummary(forceReloadCurrentTab: Boolean = false) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(summaryLoading = true)
            val summary = repository.getMineBalanceSummary(5)
            // The opened flag is derived only from the summary's accountId, and a null summary
            // passes null.
            val opened = isWalletAccountOpened(summary?.accountId)
            _uiState.value = _uiState.value.copy(
                summary = summary,
                summaryLoading = false,
                isAccountOpened = opened,
            )
            // No statements are requested for an unopened account, and existing tab states are
            // left as they are.
            if (!opened) return@launch
            // A refresh reloads the selected tab from page 1 even if it is already initialized.
            // Otherwise only an unloaded tab is fetched.
            if (forceReloadCurrentTab) {
                loadStatements(tab = _uiState.value.selectedTab, page = 1, append = false)
            } else {
                ensureTabLoaded(_uiState.value.selectedTab)
            }
        }
    }

    private fun ensureTabLoaded(tab: MineBalanceStatementTab) {
        if (!_uiState.value.isAccountOpened) return
        val state = tabState(tab)
        // Loaded or loading tabs are skipped, so switching back to a tab keeps its list and page.
        if (state.initialized || state.loading) return
        loadStatements(tab = tab, page = 1, append = false)
    }

    private fun loadStatements(tab: MineBalanceStatementTab, page: Int, append: Boolean) {
        val currentTabState = tabState(tab)
        // A fresh load clears items and resets paging before the request, so the tab shows empty
        // while loading. An append keeps its items and only sets loadingMore.
        updateTabState(
            tab = tab,
            state = if (append) {
                currentTabState.copy(loadingMore = true)
            } else {
                currentTabState.copy(loading = true, items = emptyList(), currentPage = 1, hasMore = true)
            },
        )
        // The id is bumped synchronously before launch, so a later call for the same tab always
        // gets a larger id.
        val requestId = (statementRequestIds[tab] ?: 0) + 1
        statementRequestIds[tab] = requestId

        viewModelScope.launch {
            try {
                val result = repository.getMineBalanceStatements(
                    current = page,
                    pageSize = pageSize,
                    statementType = tab.statementType,
                    accountType = 5,
                )
                if (statementRequestIds[tab] != requestId) return@launch
                // The tab state is read again after the suspending call, because other updates may
                // have changed it meanwhile.
                val latestState = tabState(tab)
                // A null result stops loading and marks the tab initialized while keeping current
                // items. After a fresh load these are empty; after an append they are the earlier
                // pages.
                if (result == null) {
                    updateTabState(
                        tab = tab,
                        state = latestState.copy(
                            loading = false,
                            loadingMore = false,
                            initialized = true,
                        ),
                    )
                    return@launch
                }
                // Appending concatenates the pages: 20 existing items plus 20 new ones give 40,
                // and currentPage becomes the requested page.
                val list = if (append) latestState.items + result.list else result.list
                val hasMore = resolveMineBalanceHasMore(
                    pageItemCount = result.list.size,
                    pageSize = pageSize,
                    apiHasMore = result.hasMore,
                    accumulatedCount = list.size,
                    totalNum = result.totalNum,
                )
                updateTabState(
                    tab = tab,
                    state = latestState.copy(
                        loading = false,
                        loadingMore = false,
                        initialized = true,
                        currentPage = page,
                        items = list,
                        totalNum = result.totalNum,
                        hasMore = hasMore,
                    ),
                )
            } catch (_: Exception) {
                // An exception is handled like a null result: loading stops, and the list and page
                // stay as they were.
                if (statementRequestIds[tab] != requestId) return@launch
                val latestState = tabState(tab)
                updateTabState(
                    tab = tab,
                    state = latestState.copy(
                        loading = false,
                        loadingMore = false,
                        initialized = true,
                    ),
                )
            }
        }
    }

    private fun tabState(tab: MineBalanceStatementTab): MineBalanceTabState {
        // A tab missing from the map reads as a default state.
        return _uiState.value.tabStates[tab] ?: MineBalanceTabState()
    }

    private fun updateTabState(tab: MineBalanceStatementTab, state: MineBalanceTabState) {
        // Adding the pair replaces only this tab's entry and leaves the other tabs untouched.
        _uiState.value = _uiState.value.copy(
            tabStates = _uiState.value.tabStates + (tab to state),
        )
    }
}
