/*
 * Loads the return list on creation, on refresh, and 300 ms after keyword edits. Each load cancels
 * the one before it, so only the newest request writes results. The keyword is stored in the
 * shared state and read when a load starts.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.repo.AfterSalesRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ReturnGoodsListViewModel(
    private val repository: AfterSalesRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ReturnGoodsListUiState())
    val uiState: StateFlow<ReturnGoodsListUiState> = _uiState.asStateFlow()

    private var searchJob: Job? = null

    private var loadJob: Job? = null

    init {
        load()
    }

    fun onKeywordChange(keyword: String) {
        _uiState.value = _uiState.value.copy(keyword = keyword)
        
        // Debounce keyword input before reloading
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Each keystroke cancels the previous wait, so typing "ab" quickly triggers one load,
            // 300 ms after the last character.
            delay(300)
            load()
        }
    }

    fun refresh() {
        load()
    }

    private fun load() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            
            // A blank keyword such as "  " becomes null, so the repository gets no filter.
            val keyword = _uiState.value.keyword.trim().ifBlank { null }
            
            runCatching {
                // Always asks for the first page of 20 items.
                repository.getReturnGoodsList(1, 20, keyword)
            }.onSuccess { items ->
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    items = items,
                    error = null
                )
            }.onFailure {
                // Rethrows cancellation, so a load replaced by a newer one stops without showing
                // an error or clearing the list.
                if (it is CancellationException) throw it
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    error = "获取数据失败，请稍后重试",
                    items = emptyList()
                )
            }
        }
    }
}
