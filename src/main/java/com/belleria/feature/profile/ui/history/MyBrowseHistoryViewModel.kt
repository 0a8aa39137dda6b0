/*
 * Loads paged browse history for both tabs from the repository and publishes it through a single
 * StateFlow. Every public call goes through load, which launches a coroutine that marks the tab as
 * loading and fetches one page. It then replaces or appends that tab's items and records either
 * the next cursor or an error. Each tab has its own loading flag, so the two tabs can load side by
 * side while a second load for a tab that is already loading is skipped.
 */
package com.belleria.feature.profile.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MyBrowseHistoryViewModel(
    private val repository: BrowseHistoryRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MyBrowseHistoryUiState())
    val uiState: StateFlow<MyBrowseHistoryUiState> = _uiState.asStateFlow()

    fun setActiveTab(tab: BrowseHistoryTab) {
        _uiState.update { it.copy(activeTab = tab) }
    }

    fun refresh(tab: BrowseHistoryTab) {
        load(tab = tab, cursor = "", reset = true)
    }

    fun loadMore(tab: BrowseHistoryTab) {
        val cursor = _uiState.value.cursorFor(tab)
        // The cursor is also empty after a failed load, because the error path clears it, and only
        // refresh resumes paging then.
        if (cursor.isEmpty()) return
        if (_uiState.value.isLoading(tab)) return
        load(tab = tab, cursor = cursor, reset = false)
    }

    fun firstLoadIfNeeded() {
        if (_uiState.value.initialized) return
        // The flag is set before refreshing so that a repeat call returns at once.
        _uiState.update { it.copy(initialized = true) }
        refresh(BrowseHistoryTab.SIGNAL)
        refresh(BrowseHistoryTab.ACTIVITY)
    }

    private fun load(tab: BrowseHistoryTab, cursor: String, reset: Boolean) {
        if (_uiState.value.isLoading(tab)) return
        viewModelScope.launch {
            applyLoading(tab, true)
            try {
                // An empty cursor is passed as null to ask for the first page.
                val page = repository.fetchPage(
                    tab = tab,
                    cursor = cursor.ifEmpty { null },
                    pageSize = DEFAULT_PAGE_SIZE,
                )
                applyPage(tab, page.items, page.nextCursor, null, reset)
            } catch (error: Throwable) {
                val message = error.message?.takeIf { it.isNotBlank() } ?: "加载失败，请稍后再试"
                // On failure, a refresh clears the tab's list, while a failed loadMore keeps the
                // loaded items but ends paging.
                applyPage(tab, emptyList(), "", message, reset)
            } finally {
                applyLoading(tab, false)
            }
        }
    }

    private fun applyLoading(tab: BrowseHistoryTab, loading: Boolean) {
        _uiState.update { state ->
            when (tab) {
                BrowseHistoryTab.SIGNAL -> state.copy(signalLoading = loading)
                BrowseHistoryTab.ACTIVITY -> state.copy(activityLoading = loading)
            }
        }
    }

    private fun applyPage(
        tab: BrowseHistoryTab,
        newItems: List<BrowseHistoryItemDto>,
        nextCursor: String,
        error: String?,
        reset: Boolean,
    ) {
        _uiState.update { state ->
            when (tab) {
                // Appending grows the list, so two pages of 20 give 40 items, while a refresh
                // replaces it.
                BrowseHistoryTab.SIGNAL -> state.copy(
                    signals = if (reset) newItems else state.signals + newItems,
                    signalNextCursor = nextCursor,
                    signalError = error,
                )
                BrowseHistoryTab.ACTIVITY -> state.copy(
                    activities = if (reset) newItems else state.activities + newItems,
                    activityNextCursor = nextCursor,
                    activityError = error,
                )
            }
        }
    }

    companion object {
        const val DEFAULT_PAGE_SIZE = 20
    }
}
