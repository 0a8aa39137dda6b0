/*
 * Pages the user's comments into a StateFlow of MyCommentsUiState that the screen collects. Each
 * load path sets a busy flag, runs the injected fetcher in viewModelScope inside runCatching, and
 * then folds the success or failure back into the state in one update. The plain field currentPage
 * records the last page that loaded, so loadMore can ask for the next one.
 */
package com.belleria.feature.profile.ui.mycomments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.SenseNetMyCommentItemDto
import com.belleria.feature.profile.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * fetcher takes a 1-based page number and a page size. pageSize also decides hasMore, because any
 * page with fewer items than pageSize counts as the last one.
 */
class MyCommentsViewModel(
    private val fetcher: suspend (page: Int, pageSize: Int) -> List<SenseNetMyCommentItemDto>,
    private val pageSize: Int = 20
) : ViewModel() {

    class Factory(private val profileRepository: ProfileRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A null result from the repository becomes an empty list, which the load paths treat
            // as a final, empty page.
            return MyCommentsViewModel(
                fetcher = { page, size -> profileRepository.listSenseNetMyComments(page, size).orEmpty() }
            ) as T
        }
    }

    private val _uiState = MutableStateFlow(MyCommentsUiState())
    val uiState: StateFlow<MyCommentsUiState> = _uiState.asStateFlow()

    /**
     * This changes only when a fetch succeeds, so after a failed loadMore the same page number is
     * asked for again.
     */
    private var currentPage: Int = 0

    init {
        loadFirstPage()
    }

    fun loadFirstPage() {
        if (_uiState.value.isInitialLoading) return
        _uiState.update { it.copy(isInitialLoading = true, errorMessage = null) }

        viewModelScope.launch {
            val result = runCatching { fetcher(1, pageSize) }
            // On success the whole list is replaced and paging resets to page 1. With pageSize 20,
            // a page of 20 items sets hasMore true and a page of 19 sets it false. On failure the
            // old items stay and the message is shown.
            _uiState.update { state ->
                result.fold(
                    onSuccess = { items ->
                        currentPage = 1
                        state.copy(
                            items = items,
                            isInitialLoading = false,
                            isLoading = false,
                            hasMore = items.size >= pageSize,
                            errorMessage = null
                        )
                    },
                    onFailure = { t ->
                        state.copy(
                            isInitialLoading = false,
                            isLoading = false,
                            errorMessage = t.localizedMessage
                        )
                    }
                )
            }
        }
    }

    fun refresh() {
        // This guards only on isLoading, the flag that refresh itself sets, and otherwise works
        // like the first-page load without touching isInitialLoading.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }

        viewModelScope.launch {
            val result = runCatching { fetcher(1, pageSize) }
            _uiState.update { state ->
                result.fold(
                    onSuccess = { items ->
                        currentPage = 1
                        state.copy(
                            items = items,
                            isLoading = false,
                            hasMore = items.size >= pageSize,
                            errorMessage = null
                        )
                    },
                    onFailure = { t ->
                        state.copy(
                            isLoading = false,
                            errorMessage = t.localizedMessage
                        )
                    }
                )
            }
        }
    }

    fun loadMore() {
        val current = _uiState.value
        // Blocks a second append of the same page and keeps appends from mixing with the
        // first-page load or a refresh.
        if (current.isLoadingMore || current.isInitialLoading || current.isLoading) return
        if (!current.hasMore) return

        // nextPage is worked out before the launch from the last loaded page, so after page 1 this
        // asks for page 2.
        val nextPage = currentPage + 1
        _uiState.update { it.copy(isLoadingMore = true) }

        viewModelScope.launch {
            val result = runCatching { fetcher(nextPage, pageSize) }
            // New items are added to the list as it stands when the update runs, not to the
            // snapshot read above. hasMore stays true only while each new page comes back full.
            _uiState.update { state ->
                result.fold(
                    onSuccess = { newItems ->
                        currentPage = nextPage
                        val combined = state.items + newItems
                        state.copy(
                            items = combined,
                            isLoadingMore = false,
                            hasMore = newItems.size >= pageSize
                        )
                    },
                    onFailure = { t ->
                        state.copy(
                            isLoadingMore = false,
                            errorMessage = t.localizedMessage
                        )
                    }
                )
            }
        }
    }
}
