/*
 * Loads the primary categories when created, selects the first one, then pages goods for the
 * selected top and sub category, or for a search keyword when the state holds one, into a
 * StateFlow the screen observes. Each load takes a new value of requestGeneration, and a coroutine
 * that is no longer the latest drops its result. listGeneration counts list resets so that a
 * footer-triggered move to the next primary category fires at most once per list. The category
 * extension functions flatten image-less groups for display and find the selected subcategory.
 * Voice quick search uploads audio, transcribes it and extracts a keyword, and returns that
 * keyword to the caller.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.core.network.api.SenseNetHomeGoodsSearchIntentRequestDto
import com.belleria.feature.aiChat.AiChatRepository
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * This is also the end-of-list test: a page with fewer items than this sets hasMore to false.
 */
private const val SHOPPING_EXPLORE_PAGE_SIZE = 20

/**
 * Keeps the first node for each id. Example: child A has no image and has children B (with an
 * image) and C (no image, no children); A expands to B and C. C stays as a leaf because nothing
 * under it expands.
 */
internal fun ShoppingCategory.displaySubcategories(): List<ShoppingCategory> {
    return children
        .flatMap { it.toDisplayNodes() }
        .distinctBy { it.id }
}

// A category without an image that has displayable descendants is replaced by those descendants;
// otherwise the category itself is shown as a leaf.
private fun ShoppingCategory.toDisplayNodes(): List<ShoppingCategory> {
    val expandedChildren = children.flatMap { it.toDisplayNodes() }
    val shouldExpandGroup = imageUrl.isNullOrBlank() && expandedChildren.isNotEmpty()
    // The copy has its children cleared, so every displayed node is a leaf.
    return if (shouldExpandGroup) expandedChildren else listOf(copy(children = emptyList()))
}

/**
 * Pre-order, depth-first search that includes the receiver and returns the first match. A null or
 * blank id gives null, which means no subcategory filter.
 */
internal fun ShoppingCategory.findDescendant(categoryId: String?): ShoppingCategory? {
    if (categoryId.isNullOrBlank()) return null
    if (id == categoryId) return this
    return children.firstNotNullOfOrNull { child -> child.findDescendant(categoryId) }
}

class ShoppingExploreViewModel(
    private val repository: ShoppingExploreRepository,
    private val goodsApiService: GoodsApiService,
    private val aiChatRepository: AiChatRepository,
    private val senseNetHomeApiService: SenseNetHomeApiService
) : ViewModel() {

    private val _uiState = MutableStateFlow(ShoppingExploreUiState())
    val uiState: StateFlow<ShoppingExploreUiState> = _uiState.asStateFlow()

    /**
     * Bumped by every loadInitialData and loadGoods call. Each coroutine compares the value it
     * captured to the latest one and ignores its own result if another load has started since.
     */
    private var requestGeneration: Long = 0L
    /**
     * Bumped only by reset loads, so loadMore keeps the same list generation.
     */
    private var listGeneration: Long = 0L
    private var lastAutoAdvanceGeneration: Long? = null
    /**
     * The last page that loaded successfully. A failed loadMore leaves it unchanged, so the next
     * attempt asks for the same page again.
     */
    private var currentPage: Int = 1

    init {
        loadInitialData()
    }

    fun onTopCategorySelected(categoryId: String) {
        val snapshot = _uiState.value
        if (snapshot.selectedTopCategoryId == categoryId) return
        // Ids that are not among the loaded primary categories are ignored.
        snapshot.categories.firstOrNull { it.id == categoryId } ?: return
        _uiState.update {
            it.copy(
                selectedTopCategoryId = categoryId,
                selectedSubCategoryId = null,
                quickSearchKeyword = null
            )
        }
        loadGoods(reset = true)
    }

    fun onSubCategorySelected(categoryId: String?) {
        // A null id clears the subcategory, so goods are queried for the top category alone.
        if (_uiState.value.selectedSubCategoryId == categoryId) return
        _uiState.update { it.copy(selectedSubCategoryId = categoryId, quickSearchKeyword = null) }
        loadGoods(reset = true)
    }

    fun retry() {
        // No categories means the initial load failed or returned none, so everything is loaded
        // again. Otherwise only the goods list restarts from page 1.
        if (_uiState.value.categories.isEmpty()) {
            loadInitialData()
            return
        }
        loadGoods(reset = true)
    }

    fun refresh() {
        val snapshot = _uiState.value
        // A refresh is ignored while any load is running.
        if (snapshot.loading || snapshot.refreshing || snapshot.loadingMore) return
        loadGoods(reset = true, isRefresh = true)
    }

    fun loadMore() {
        val snapshot = _uiState.value
        if (snapshot.loading || snapshot.refreshing || snapshot.loadingMore || !snapshot.hasMore) return
        loadGoods(reset = false)
    }

    // Once the current list is exhausted, advance to the next primary category at most once per list generation.
    fun onListFooterAppeared() {
        val snapshot = _uiState.value
        // No auto-advance while a keyword search is shown.
        if (snapshot.quickSearchKeyword.isNullOrBlank().not()) return
        // Fires only when the list is fully paged, is not empty, and no load is running.
        if (snapshot.loading || snapshot.loadingMore || snapshot.hasMore || snapshot.items.isEmpty()) return
        // Example: list generation 3 is exhausted, so it is recorded here and the next category
        // loads as generation 4. Repeated footer events for generation 3 are ignored, but
        // generation 4 can advance again once it is exhausted.
        if (lastAutoAdvanceGeneration == listGeneration) return
        val nextCategoryId = nextPrimaryCategoryId(snapshot.categories, snapshot.selectedTopCategoryId) ?: return
        lastAutoAdvanceGeneration = listGeneration
        onTopCategorySelected(nextCategoryId)
    }

    fun onNextPrimaryCategoryRequested() {
        val snapshot = _uiState.value
        // At the last category this does nothing.
        val nextCategoryId = nextPrimaryCategoryId(snapshot.categories, snapshot.selectedTopCategoryId) ?: return
        onTopCategorySelected(nextCategoryId)
    }

    fun onPreviousPrimaryCategoryRequested() {
        val snapshot = _uiState.value
        val previousCategoryId = previousPrimaryCategoryId(snapshot.categories, snapshot.selectedTopCategoryId) ?: return
        onTopCategorySelected(previousCategoryId)
    }

    /**
     * Runs in the caller's coroutine: upload, then speech-to-text, then intent parsing. On success
     * it returns the trimmed keyword and does not store it in the state. Any failure becomes a
     * failed Result, and its message also goes into errorMessage.
     */
    suspend fun transcribeQuickSearch(audioFile: File): Result<String> {
        _uiState.update {
            it.copy(
                errorMessage = null,
                isQuickSearching = true
            )
        }
        val result = runCatching {
            // getOrThrow turns a failed Result into an exception, so runCatching collects every
            // stage's failure in one place.
            val mediaUrl = aiChatRepository.uploadAudio(audioFile).getOrThrow().previewUrl
            val recognizedText = aiChatRepository
                .convertAudioToText(
                    audioAddress = mediaUrl,
                    format = "WAV",
                    sampleRate = 16_000
                )
                .getOrThrow()
                .trim()

            if (recognizedText.isBlank()) {
                // error() throws an IllegalStateException, and its message becomes errorMessage.
                error("未识别到内容，请重试")
            }

            val goodsIntent = senseNetHomeApiService.parseGoodsSearchIntent(
                SenseNetHomeGoodsSearchIntentRequestDto(rawText = recognizedText)
            )
            val intentKeyword = goodsIntent.keyword?.trim()
            if (intentKeyword.isNullOrBlank()) {
                error("请重新描述你想找的商品")
            }
            intentKeyword
        }
        result.onSuccess {
            _uiState.update {
                it.copy(
                    isQuickSearching = false
                )
            }
        }.onFailure { error ->
            if (error is CancellationException) {
                _uiState.update { it.copy(isQuickSearching = false) }
                throw error
            }
            _uiState.update {
                it.copy(
                    isQuickSearching = false,
                    errorMessage = error.message ?: "快搜失败，请稍后重试"
                )
            }
        }
        return result
    }

    private fun loadInitialData() {
        // Taking a new generation here invalidates any goods load still running.
        val generation = ++requestGeneration
        viewModelScope.launch {
            // The whole state is replaced, dropping previous items and selections.
            _uiState.value = ShoppingExploreUiState(loading = true)
            runCatching {
                repository.getPrimaryCategories()
            }.onSuccess { categories ->
                if (generation != requestGeneration) return@launch
                // An empty list leaves the top selection null, and the goods query then runs with
                // no category.
                val firstCategory = categories.firstOrNull()
                _uiState.value = ShoppingExploreUiState(
                    loading = false,
                    categories = categories,
                    selectedTopCategoryId = firstCategory?.id,
                    selectedSubCategoryId = null,
                    hasMore = true
                )
                loadGoods(reset = true)
            }.onFailure { error ->
                if (generation != requestGeneration) return@launch
                // The categories stay empty, so retry reloads them. hasMore false blocks loadMore.
                _uiState.value = ShoppingExploreUiState(
                    loading = false,
                    hasMore = false,
                    errorMessage = error.message ?: "分类加载失败，请稍后重试"
                )
            }
        }
    }

    /**
     * A reset loads page 1 and replaces the items. Otherwise the next page is appended. isRefresh
     * only decides whether refreshing or loading is shown.
     */
    private fun loadGoods(reset: Boolean, isRefresh: Boolean = false) {
        if (reset) listGeneration += 1
        val snapshot = _uiState.value
        // The categories and page are resolved before launch, so a selection change after this
        // call does not alter this query.
        val topCategory = snapshot.categories.firstOrNull { it.id == snapshot.selectedTopCategoryId }
        val subCategory = topCategory?.let { category ->
            category.findDescendant(snapshot.selectedSubCategoryId)
        }
        val querySnapshot = QuerySnapshot(
            topCategory = topCategory,
            subCategory = subCategory,
            page = if (reset) 1 else currentPage + 1
        )
        val generation = ++requestGeneration

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    loading = reset && !isRefresh,
                    refreshing = reset && isRefresh,
                    loadingMore = !reset,
                    errorMessage = null,
                    items = if (reset) emptyList() else it.items,
                    hasMore = if (reset) true else it.hasMore
                )
            }
            // The keyword is read inside the coroutine. When it is not blank, the search ignores
            // the category selections.
            val keyword = _uiState.value.quickSearchKeyword?.trim().orEmpty()
            runCatching {
                if (keyword.isNotBlank()) {
                    goodsApiService.searchShoppingGoodsPage(keyword, querySnapshot.page, SHOPPING_EXPLORE_PAGE_SIZE).items
                } else {
                    repository.getGoodsPage(
                    primaryCategory = querySnapshot.topCategory,
                    secondaryCategory = querySnapshot.subCategory,
                    page = querySnapshot.page,
                    pageSize = SHOPPING_EXPLORE_PAGE_SIZE
                    )
                }
            }.onSuccess { pageItems ->
                if (generation != requestGeneration) return@launch
                // Only the latest request's success moves the page counter.
                currentPage = querySnapshot.page
                _uiState.update {
                    it.copy(
                        loading = false,
                        refreshing = false,
                        loadingMore = false,
                        items = if (reset) pageItems else it.items + pageItems,
                        hasMore = pageItems.size >= SHOPPING_EXPLORE_PAGE_SIZE
                    )
                }
            }.onFailure { error ->
                if (generation != requestGeneration) return@launch
                _uiState.update {
                    it.copy(
                        loading = false,
                        refreshing = false,
                        loadingMore = false,
                        errorMessage = error.message ?: "商品加载失败，请稍后重试",
                        items = if (reset) emptyList() else it.items
                    )
                }
            }
        }
    }

    /**
     * Holds the query inputs as they were when loadGoods was called.
     */
    private data class QuerySnapshot(
        val topCategory: ShoppingCategory?,
        val subCategory: ShoppingCategory?,
        val page: Int
    )
}

private fun nextPrimaryCategoryId(
    categories: List<ShoppingCategory>,
    selectedId: String?
): String? {
    if (categories.size < 2 || selectedId == null) return null
    val currentIndex = categories.indexOfFirst { it.id == selectedId }
    // Example: ids [a, b, c] with b selected gives c, and with c selected gives null. An unknown
    // selection or fewer than two categories also gives null.
    if (currentIndex < 0 || currentIndex >= categories.lastIndex) return null
    return categories[currentIndex + 1].id
}

private fun previousPrimaryCategoryId(
    categories: List<ShoppingCategory>,
    selectedId: String?
): String? {
    if (categories.size < 2 || selectedId == null) return null
    val currentIndex = categories.indexOfFirst { it.id == selectedId }
    // Example: ids [a, b, c] with b selected gives a, and with a selected or an unknown id gives
    // null.
    if (currentIndex <= 0) return null
    return categories[currentIndex - 1].id
}
