/*
 * Keeps the balance screen's state in one StateFlow, which two separate coroutines update.
 * loadBalance copies the balance totals from the profile aggregate. loadStatements fetches
 * statements in pages of ten and either replaces the list or appends to it. onAppear starts both
 * loads. loadMore asks for the next page only when more rows remain and no append is running.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class JiaoziBalanceViewModel(
    private val repository: ProfileRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(JiaoziBalanceUiState())
    val uiState: StateFlow<JiaoziBalanceUiState> = _uiState.asStateFlow()

    /**
     * This is the number of rows requested per page, but hasMore is worked out from the total rows
     * held, not from this size.
     */
    private val pageSize = 10

    fun loadBalance() {
        viewModelScope.launch {
            val data = repository.getProfileAggregate()
            _uiState.value = _uiState.value.copy(
                balance = data.jiaoziBalance,
                totalIncome = data.jiaoziTotalIncome,
                totalExpense = data.jiaoziTotalExpense,
                frozenBalance = data.jiaoziFrozenBalance
            )
        }
    }

    fun loadStatements(page: Int = 1, append: Boolean = false) {
        viewModelScope.launch {
            if (append) {
                _uiState.value = _uiState.value.copy(loadingMore = true)
            } else {
                _uiState.value = _uiState.value.copy(loading = true, statements = emptyList(), currentPage = page - 1)
            }
            val result = repository.getJiaoziStatements(page, pageSize)
            if (result != null) {
                // Appending keeps the earlier pages. With a totalCount of 25, page 1 gives 10 rows
                // and hasMore stays true, then page 3 brings the list to 25 rows and hasMore turns
                // false.
                val newStatements = if (append) _uiState.value.statements + result.items else result.items
                _uiState.value = _uiState.value.copy(
                    statements = newStatements,
                    totalCount = result.totalCount,
                    currentPage = page,
                    hasMore = newStatements.size < result.totalCount
                )
            }
            // Runs even when the result is null, so a failed fetch still clears both spinners and
            // keeps the page number that matches the rows held.
            _uiState.value = _uiState.value.copy(loading = false, loadingMore = false)
        }
    }

    fun onAppear() {
        loadBalance()
        loadStatements(1)
    }

    fun loadMore() {
        // Calls are ignored while an append is running, so repeated scroll triggers cannot fetch
        // the same page twice.
        if (!_uiState.value.hasMore || _uiState.value.loadingMore) return
        loadStatements(_uiState.value.currentPage + 1, append = true)
    }
}
