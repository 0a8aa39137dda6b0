/*
 * Pages the life feed from LifeRepository into a LifeUiState StateFlow. Each fetch marks loading
 * and requests the current page. It then replaces or appends the items and advances the page. A
 * failure clears loading and keeps the exception message.
 */
package com.belleria.feature.life

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LifeViewModel(
    private val lifeRepository: LifeRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(LifeUiState())
    val uiState: StateFlow<LifeUiState> = _uiState.asStateFlow()

    /**
     * Next page to request, starting at 1; a refresh resets it to 1.
     */
    private var currentPage = 1
    private val pageSize = 20

    fun fetchLifeFeed(isRefresh: Boolean = false) {
        // Skips the call while a fetch is marked loading, so the same page is not requested twice.
        if (_uiState.value.isLoading) return

        if (isRefresh) {
            currentPage = 1
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val newContents = lifeRepository.getLifeFeed(currentPage, pageSize)
                _uiState.update { state ->
                    state.copy(
                        contents = if (isRefresh) newContents else state.contents + newContents,
                        isLoading = false
                    )
                }
                // An empty page leaves the counter unchanged, so the next call asks for that page
                // again.
                if (newContents.isNotEmpty()) {
                    currentPage++
                }
            } catch (e: Exception) {
                // The error is null when the exception carries no message.
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    class Factory(private val lifeRepository: LifeRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LifeViewModel(lifeRepository) as T
        }
    }
}
