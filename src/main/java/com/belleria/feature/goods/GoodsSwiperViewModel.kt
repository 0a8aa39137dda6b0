/*
 * Keeps the state of a paged goods search, fetched page by page from GoodsRepository and published
 * as a read-only StateFlow. search starts over at page 1, and loadMore appends the next page to
 * the current items. Each call runs in viewModelScope. A shared generation counter lets a newer
 * search silence results from older searches and older loadMore calls. Results that arrive after a
 * newer search has started are dropped.
 */
package com.belleria.feature.goods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val DEFAULT_SHOPPING_KEYWORD = "酒"
/**
 * This is only used to guess whether more pages exist: a page of 20 or more items keeps hasMore
 * true, and a page of 19 sets it false.
 */
private const val SHOPPING_PAGE_SIZE = 20

class GoodsSwiperViewModel(
    private val repository: GoodsRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(GoodsSwiperUiState())
    val uiState: StateFlow<GoodsSwiperUiState> = _uiState.asStateFlow()

    // Incremented by every new search; results from older requests are dropped.
    private var requestGeneration = 0L

    init {
        // Starts loading with the initial state's keyword, so results begin arriving without any
        // call from the UI.
        search()
    }

    fun search(keyword: String = _uiState.value.keyword) {
        // A keyword of only spaces becomes DEFAULT_SHOPPING_KEYWORD.
        val normalizedKeyword = keyword.trim().ifBlank { DEFAULT_SHOPPING_KEYWORD }
        // The counter rises before launch, so a later search makes this request stale before its
        // result returns.
        val generation = ++requestGeneration
        viewModelScope.launch {
            // Items are kept when the keyword is unchanged, so the list stays visible while the
            // same search reloads.
            _uiState.update {
                it.copy(
                    keyword = normalizedKeyword,
                    page = 1,
                    loading = true,
                    loadingMore = false,
                    hasMore = true,
                    items = if (it.keyword == normalizedKeyword) it.items else emptyList(),
                    errorMessage = null
                )
            }
            runCatching {
                repository.searchGoods(keyword = normalizedKeyword, page = 1)
            }.onSuccess { page ->
                if (generation == requestGeneration) {
                    // The whole state is replaced, not merged, because a fresh page 1 overrides
                    // everything.
                    _uiState.value = GoodsSwiperUiState(
                        loading = false,
                        keyword = normalizedKeyword,
                        page = 1,
                        items = page,
                        hasMore = page.size >= SHOPPING_PAGE_SIZE,
                        loadingMore = false,
                        errorMessage = null
                    )
                }
            }.onFailure { error ->
                if (generation == requestGeneration) {
                    // Setting hasMore to false makes loadMore return early until a new search
                    // succeeds.
                    _uiState.value = GoodsSwiperUiState(
                        loading = false,
                        items = emptyList(),
                        keyword = normalizedKeyword,
                        page = 1,
                        hasMore = false,
                        loadingMore = false,
                        errorMessage = error.message ?: "加载失败，请稍后重试"
                    )
                }
            }
        }
    }

    fun loadMore() {
        val currentState = _uiState.value
        if (currentState.loading || currentState.loadingMore || !currentState.hasMore) return
        // The generation is read without being raised, so a search started during this load
        // discards its result.
        val generation = requestGeneration
        // For example, a state on page 1 requests page 2.
        val nextPage = currentState.page + 1
        viewModelScope.launch {
            _uiState.update { it.copy(loadingMore = true, errorMessage = null) }
            runCatching {
                repository.searchGoods(
                    keyword = currentState.keyword,
                    page = nextPage
                )
            }.onSuccess { page ->
                if (generation == requestGeneration) {
                    // The new page is appended to the latest items, and page only advances on
                    // success.
                    _uiState.update {
                        it.copy(
                            loading = false,
                            page = nextPage,
                            items = it.items + page,
                            hasMore = page.size >= SHOPPING_PAGE_SIZE,
                            loadingMore = false
                        )
                    }
                }
            }.onFailure { error ->
                if (generation == requestGeneration) {
                    // On failure, page and hasMore stay unchanged, so the next loadMore retries
                    // the same nextPage.
                    _uiState.update {
                        it.copy(
                            loadingMore = false,
                            errorMessage = error.message ?: "加载更多失败，请稍后重试"
                        )
                    }
                }
            }
        }
    }
}
