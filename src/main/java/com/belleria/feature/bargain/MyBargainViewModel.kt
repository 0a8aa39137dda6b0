/*
 * Loads bargains from BargainRepository and exposes them as a StateFlow of MyBargainUiState. State
 * starts out loading, so observers see that state before the first fetch. Each fetchMyBargains
 * call launches a coroutine in viewModelScope, requests page 1 with 50 entries, then writes either
 * the items or the exception message.
 */
package com.belleria.feature.bargain

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MyBargainViewModel(
    private val bargainRepository: BargainRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MyBargainUiState(isLoading = true))
    val uiState: StateFlow<MyBargainUiState> = _uiState.asStateFlow()

    fun fetchMyBargains(status: Int?) {
        viewModelScope.launch {
            // Clearing error here means a retry hides the previous failure while the new request
            // runs.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                // First page, up to 50 entries
                val response = bargainRepository.getMyBargains(status, 1, 50)
                _uiState.update {
                    // Null entries are dropped. Without a totalCount, the count falls back to the
                    // raw data size, so 50 entries with 2 nulls report 50 while listing 48.
                    it.copy(
                        bargains = response?.data?.filterNotNull() ?: emptyList(),
                        totalCount = response?.totalCount ?: (response?.data?.size ?: 0),
                        isLoading = false,
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(isLoading = false, error = e.message)
                }
            }
        }
    }

    class Factory(private val bargainRepository: BargainRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MyBargainViewModel(bargainRepository) as T
    }
}
