/*
 * Holds a paged list of service messages as read-only state. refresh resets to page 1, marks all
 * service messages read and loads the first page; loadMore appends the next page; init refreshes
 * only while the list is empty. A page shorter than pageSize sets hasMore to false.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ServiceMsgViewModel(private val repository: MsgRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(ServiceMsgUiState())
    val uiState: StateFlow<ServiceMsgUiState> = _uiState.asStateFlow()

    /**
     * Calling this again on a retained ViewModel keeps the loaded list. An empty first page leaves
     * items empty, so the next call refreshes again.
     */
    fun init(sourceType: Int) {
        val s = _uiState.value
        if (s.items.isNotEmpty()) return
        refresh(sourceType)
    }

    fun refresh(sourceType: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null, page = 1, hasMore = true, items = emptyList()) }
            // Marking as read is best-effort; the page is loaded regardless of its outcome.
            runCatching { repository.readAllServiceMessages() }
            // With pageSize 20, a reply of 20 items keeps hasMore true and a reply of 12 sets it
            // false.
            runCatching { repository.getServiceMsgPage(sourceType, 1, _uiState.value.pageSize) }
                .onSuccess { list ->
                    _uiState.update { it.copy(items = list, page = 1, hasMore = list.size >= it.pageSize, loading = false) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(loading = false, error = e.message ?: "加载失败") }
                }
        }
    }

    fun loadMore(sourceType: Int) {
        val s = _uiState.value
        // Page number and size come from this snapshot. A failed request leaves page unchanged, so
        // the next call asks for the same page again.
        if (s.loading || !s.hasMore) return
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null) }
            val nextPage = s.page + 1
            runCatching { repository.getServiceMsgPage(sourceType, nextPage, s.pageSize) }
                .onSuccess { list ->
                    _uiState.update {
                        it.copy(
                            items = it.items + list,
                            page = nextPage,
                            hasMore = list.size >= it.pageSize,
                            loading = false,
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(loading = false, error = e.message ?: "加载失败") }
                }
        }
    }

    class Factory(private val repository: MsgRepository) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds a ServiceMsgViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ServiceMsgViewModel(repository) as T
    }
}
