/*
 * Loads pages of goods for one category from the repository and exposes them as a StateFlow of UI
 * state for a two-column waterfall list. The first load starts on construction. retry, refresh and
 * loadMore skip calls that would overlap other work, then pass a mode to loadGoods. loadGoods sets
 * that mode's in-flight flag, fetches a page, and replaces or appends the entries. A generation
 * counter lets only the latest request's result or failure reach the state. Each entry gets a
 * column from running height estimates per column, and these estimates reset whenever the list is
 * replaced.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.model.GoodsItem
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ShoppingCategoryGoodsViewModel(
    private val repository: ShoppingExploreRepository,
    private val categoryName: String,
    private val backendCategoryIds: List<Long>,
    private val pageSize: Int = 20,
    private val columnWidthEstimateDp: Float = 164f
) : ViewModel() {
    /**
     * Last page applied to the state; LoadMore requests the page after it.
     */
    private var currentPage = 1
    /**
     * Incremented on every loadGoods call; each coroutine compares its captured id with this to
     * learn whether a newer request has replaced it.
     */
    private var requestGeneration = 0L
    /**
     * Running estimated column heights in dp, used to balance the columns, plus the batch counter
     * used in entry keys; replaceEntries resets all three.
     */
    private var leftColumnHeight = 0f
    private var rightColumnHeight = 0f
    private var batchSequence = 0L

    private val _uiState = MutableStateFlow(ShoppingCategoryGoodsUiState())
    val uiState: StateFlow<ShoppingCategoryGoodsUiState> = _uiState.asStateFlow()

    init {
        loadGoods(ShoppingCategoryLoadMode.Initial)
    }

    /**
     * With an empty list this restarts as Initial, which clears the list and shows the full
     * loading state; otherwise it keeps the entries and goes through refresh's in-flight check.
     */
    fun retry() {
        if (_uiState.value.entries.isEmpty()) {
            loadGoods(ShoppingCategoryLoadMode.Initial)
        } else {
            refresh()
        }
    }

    fun refresh() {
        val state = _uiState.value
        // Skipped while any load is in flight, so a refresh cannot overlap another request.
        if (state.loading || state.refreshing || state.loadingMore) {
            return
        }
        loadGoods(ShoppingCategoryLoadMode.Refresh)
    }

    fun loadMore() {
        val state = _uiState.value
        // Also needs entries and hasMore, so an empty, failed or finished list never asks for
        // another page.
        if (state.loading || state.refreshing || state.loadingMore || state.entries.isEmpty() || !state.hasMore) {
            return
        }
        loadGoods(ShoppingCategoryLoadMode.LoadMore)
    }

    private fun loadGoods(mode: ShoppingCategoryLoadMode) {
        val state = _uiState.value
        // Initial and Refresh always restart at page 1.
        val targetPage = when (mode) {
            ShoppingCategoryLoadMode.LoadMore -> if (state.hasMore) currentPage + 1 else 1
            else -> 1
        }
        val requestId = ++requestGeneration
        viewModelScope.launch {
            // Initial clears entries and resets hasMore to true; Refresh and LoadMore keep the
            // current entries visible while loading.
            _uiState.update { current ->
                when (mode) {
                    ShoppingCategoryLoadMode.Initial -> current.copy(
                        loading = true,
                        refreshing = false,
                        loadingMore = false,
                        entries = emptyList(),
                        hasMore = true,
                        errorMessage = null
                    )

                    ShoppingCategoryLoadMode.Refresh -> current.copy(
                        loading = false,
                        refreshing = true,
                        loadingMore = false,
                        errorMessage = null
                    )

                    ShoppingCategoryLoadMode.LoadMore -> current.copy(
                        loading = false,
                        refreshing = false,
                        loadingMore = true,
                        errorMessage = null
                    )
                }
            }
            // Any exception from the repository goes to onFailure; the category is always sent as
            // the secondary one, with the primary left null.
            runCatching {
                repository.getGoodsPage(
                    primaryCategory = null,
                    secondaryCategory = getDetailCategory(),
                    page = targetPage,
                    pageSize = pageSize
                )
            }.onSuccess { pageGoods ->
                // A newer request has been started; drop this stale result.
                if (requestId != requestGeneration) {
                    return@launch
                }
                // Only the latest request moves the page cursor, so a stale page cannot shift
                // later LoadMore numbering.
                currentPage = targetPage
                _uiState.update { current ->
                    val nextEntries = when (mode) {
                        // LoadMore appends and keeps the existing column heights; Initial and
                        // Refresh rebuild the list from zeroed heights.
                        ShoppingCategoryLoadMode.LoadMore -> current.entries + buildEntries(
                            goods = pageGoods,
                            page = targetPage
                        )

                        else -> replaceEntries(
                            goods = pageGoods,
                            page = targetPage
                        )
                    }
                    // A short page ends paging: 13 of 20 items sets hasMore false, while exactly
                    // 20 keeps it true even if the next page turns out empty.
                    current.copy(
                        loading = false,
                        refreshing = false,
                        loadingMore = false,
                        entries = nextEntries,
                        hasMore = pageGoods.size >= pageSize
                    )
                }
            }.onFailure { error ->
                if (requestId != requestGeneration) {
                    // Stale failures are dropped the same way as stale results.
                    return@launch
                }
                _uiState.update { current ->
                    when (mode) {
                        // After an Initial failure the list is empty and hasMore is false, so
                        // loadMore stays blocked until retry.
                        ShoppingCategoryLoadMode.Initial -> current.copy(
                            loading = false,
                            refreshing = false,
                            loadingMore = false,
                            entries = emptyList(),
                            hasMore = false,
                            errorMessage = error.message ?: "商品加载失败，请稍后重试"
                        )

                        // Refresh and LoadMore failures keep the entries and hasMore and only set
                        // a message, using a mode-specific fallback when the error has none.
                        ShoppingCategoryLoadMode.Refresh -> current.copy(
                            loading = false,
                            refreshing = false,
                            loadingMore = false,
                            errorMessage = error.message ?: "商品刷新失败，请稍后重试"
                        )

                        ShoppingCategoryLoadMode.LoadMore -> current.copy(
                            loading = false,
                            refreshing = false,
                            loadingMore = false,
                            errorMessage = error.message ?: "更多商品加载失败，请稍后重试"
                        )
                    }
                }
            }
        }
    }

    /**
     * Starts a fresh layout: the batch number and both column heights return to zero, so the first
     * card goes to the left column.
     */
    private fun replaceEntries(
        goods: List<GoodsItem>,
        page: Int
    ): List<ShoppingCategoryGoodsEntry> {
        batchSequence = 0L
        leftColumnHeight = 0f
        rightColumnHeight = 0f
        return buildEntries(goods, page)
    }

    private fun buildEntries(
        goods: List<GoodsItem>,
        page: Int
    ): List<ShoppingCategoryGoodsEntry> {
        // Each call takes a new batch number, so keys stay distinct when the same item comes back
        // in a later batch.
        val batchId = batchSequence++
        return goods.mapIndexed { index, item ->
            val aspectRatio = when (abs(item.id.hashCode()) % 3) {
                0 -> 0.72f
                1 -> 0.86f
                else -> 1.02f
            }
            val imageHeight = columnWidthEstimateDp / aspectRatio
            val reasonExtra = when {
                // Leaves room for a reason line when any selling point is non-blank or the slogan
                // has text.
                item.sellingPoints.any { selling -> selling.isNotBlank() } || !item.slogan.isNullOrBlank() -> 22f
                else -> 0f
            }
            // Example: ratio 0.72 with a reason line gives 227.8 + 48 + 22 + 26 + 18 + 44 ≈ 385.8
            // dp; without a reason line the fixed part is 136.
            val doubleLineExtra = 26f
            // Rough card height used to balance the two waterfall columns.
            val estimatedHeight = imageHeight +
                48f +
                reasonExtra +
                doubleLineExtra +
                18f +
                44f

            // The card goes to the shorter column, and ties go left; with left at 385.8 and right
            // at 300, the next card goes right.
            val column = if (leftColumnHeight <= rightColumnHeight) {
                leftColumnHeight += estimatedHeight
                ShoppingGoodsColumn.Left
            } else {
                rightColumnHeight += estimatedHeight
                ShoppingGoodsColumn.Right
            }
            // Example key for id 42 on page 2, batch 1, index 0: "42#page2#batch1#index0".
            ShoppingCategoryGoodsEntry(
                key = buildString {
                    append(item.id)
                    append("#page")
                    append(page)
                    append("#batch")
                    append(batchId)
                    append("#index")
                    append(index)
                },
                item = item,
                column = column
            )
        }
    }

    /**
     * Builds a category from the constructor values, with "detail:" added before the name to form
     * its id.
     */
    private fun getDetailCategory(): ShoppingCategory {
        return ShoppingCategory(
            id = "detail:$categoryName",
            name = categoryName,
            backendCategoryIds = backendCategoryIds
        )
    }

}
