/*
 * Pages through 交子 statements for two tabs, keeping a separate list, page number and loading flags
 * for each tab inside one state flow. Every load reads the tab's current slice, marks it as
 * loading, fetches in viewModelScope, and writes the result back into that same slice, leaving the
 * other tab's slice as it was. onAppear and switchTab fetch page 1 only for a tab not yet
 * initialized, and loadMore appends the next page for the selected tab while it still has more.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 交子明细页：冻结 / 使用两个 Tab 各自分页，切到未加载过的 Tab 时拉第一页。
 */
class JiaoziDetailsViewModel(
    private val repository: ProfileRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(JiaoziDetailsUiState())
    val uiState: StateFlow<JiaoziDetailsUiState> = _uiState.asStateFlow()

    private val pageSize = 10

    fun onAppear() {
        ensureTabLoaded(_uiState.value.selectedTab)
    }

    fun switchTab(tab: JiaoziStatementTab) {
        _uiState.value = _uiState.value.copy(selectedTab = tab)
        ensureTabLoaded(tab)
    }

    fun loadMore() {
        val tab = _uiState.value.selectedTab
        val state = tabState(tab)
        // Ignores the call while either load is in flight for this tab or after the last page has
        // been reached.
        if (!state.hasMore || state.loadingMore || state.loading) return
        loadStatements(tab, state.currentPage + 1, append = true)
    }

    private fun ensureTabLoaded(tab: JiaoziStatementTab) {
        if (tabState(tab).initialized) return
        loadStatements(tab, 1, append = false)
    }

    private fun loadStatements(tab: JiaoziStatementTab, page: Int, append: Boolean) {
        val current = tabState(tab)
        // A first-page load clears the list, resets the page to 1 and sets hasMore before
        // fetching; an append only raises loadingMore.
        updateTabState(
            tab,
            if (append) current.copy(loadingMore = true)
            else current.copy(loading = true, statements = emptyList(), currentPage = 1, hasMore = true)
        )
        viewModelScope.launch {
            val result = runCatching { repository.getJiaoziStatements(page, pageSize, tab.statementTypes) }.getOrNull()
            // Re-read after the fetch so the write builds on the tab's current state, not on the
            // snapshot taken before the call.
            val latest = tabState(tab)
            if (result == null) {
                // On failure an append keeps hasMore, so loadMore can retry; a first-page failure
                // sets hasMore false and leaves initialized false, so the next switch to the tab
                // tries again.
                updateTabState(tab, latest.copy(loading = false, loadingMore = false, hasMore = append && latest.hasMore, initialized = latest.initialized))
                return@launch
            }
            // Example: with totalCount 25 and page size 10, page 3 brings the list to 25 items and
            // hasMore turns false. An empty page also stops paging, even if the total claims more
            // items.
            val statements = if (append) latest.statements + result.items else result.items
            updateTabState(
                tab,
                latest.copy(
                    statements = statements,
                    totalCount = result.totalCount,
                    loading = false,
                    loadingMore = false,
                    currentPage = page,
                    hasMore = statements.size < result.totalCount && result.items.isNotEmpty(),
                    initialized = true,
                )
            )
        }
    }

    private fun tabState(tab: JiaoziStatementTab): JiaoziDetailsTabState = when (tab) {
        JiaoziStatementTab.FREEZE -> _uiState.value.freezeTab
        JiaoziStatementTab.USAGE -> _uiState.value.usageTab
    }

    private fun updateTabState(tab: JiaoziStatementTab, state: JiaoziDetailsTabState) {
        _uiState.value = when (tab) {
            JiaoziStatementTab.FREEZE -> _uiState.value.copy(freezeTab = state)
            JiaoziStatementTab.USAGE -> _uiState.value.copy(usageTab = state)
        }
    }
}
