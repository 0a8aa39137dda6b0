/*
 * Keeps a paged list of goods split into three tabs and runs loading and shelving actions through
 * a repository. Every change goes into one StoreGoodsUiState flow that the screen collects, and
 * the helper methods read its current value to give empty-state text, button labels and tap rules.
 * fetchGoods is the only loader: a reset cancels the running job, goes back to page 1 and clears
 * the list, while a page request appends to it. Only one shelving action can run at a time.
 * publishBusyGoodsId marks it, and either the reload after success or the failure branch clears
 * it. A toast message stays in the state until consumeToast is called.
 */
package com.belleria.feature.order.ui.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Creating the view model starts the first load for the default tab, through init.
 */
class StoreGoodsViewModel(
    private val repository: StoreGoodsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(StoreGoodsUiState())
    val uiState: StateFlow<StoreGoodsUiState> = _uiState.asStateFlow()

    /**
     * The page number sent with the next repository call. It is set to 1 on each reset and then
     * replaced by the nextPage the repository returns.
     */
    private var currentPage: Int = 1

    /**
     * Holds only the latest load, so that a reset can cancel it.
     */
    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun selectTab(tab: StoreGoodsTab) {
        // Choosing the tab that is already selected does nothing, so a repeated tap does not
        // reload the list.
        if (_uiState.value.selectedTab == tab) return
        currentPage = 1
        _uiState.update {
            it.copy(
                selectedTab = tab,
                items = emptyList(),
                hasMore = true
            )
        }
        refresh()
    }

    fun refresh() {
        fetchGoods(reset = true)
    }

    /**
     * Loads the next page only when the given id matches the last listed item. For example, with
     * items a, b and c, passing c loads more, while passing b, or any id when the list is empty,
     * returns at once.
     */
    fun loadMoreIfNeeded(lastVisibleItemId: String) {
        val currentItems = _uiState.value.items
        if (currentItems.lastOrNull()?.id != lastVisibleItemId) {
            return
        }
        fetchGoods(reset = false)
    }

    fun offPublish(item: StoreGoodsItemUi) {
        val state = _uiState.value
        // Items on the Expired tab only get a toast. An action requested while another is busy is
        // refused with a toast.
        if (item.tab == StoreGoodsTab.Expired) {
            showToast("商品已下架")
            return
        }
        if (state.publishBusyGoodsId.isNotEmpty()) {
            showToast("正在处理，请稍候")
            return
        }
        // Setting publishBusyShelving to false makes only offPublishButtonText show the
        // in-progress label, and only for this item.
        _uiState.update {
            it.copy(
                publishBusyGoodsId = item.id,
                publishBusyShelving = false
            )
        }
        viewModelScope.launch {
            val result = repository.offPublish(item.commodityId)
            // On success, the reload clears the busy mark. On failure, the mark is cleared here,
            // but only if it still names this item.
            if (result.isSuccess) {
                showToast(result.message)
                fetchGoods(reset = true)
            } else {
                _uiState.update { current ->
                    current.copy(
                        publishBusyGoodsId = if (current.publishBusyGoodsId == item.id) "" else current.publishBusyGoodsId,
                        publishBusyShelving = if (current.publishBusyGoodsId == item.id) false else current.publishBusyShelving
                    )
                }
                showToast(result.message)
            }
        }
    }

    /**
     * Puts an Expired item back on sale. Items on other tabs are ignored without a toast.
     */
    fun onPublish(item: StoreGoodsItemUi) {
        val state = _uiState.value
        if (item.tab != StoreGoodsTab.Expired) {
            return
        }
        if (state.publishBusyGoodsId.isNotEmpty()) {
            showToast("正在处理，请稍候")
            return
        }
        _uiState.update {
            it.copy(
                publishBusyGoodsId = item.id,
                publishBusyShelving = true
            )
        }
        viewModelScope.launch {
            val result = repository.onPublish(item.commodityId)
            if (result.isSuccess) {
                showToast(result.message)
                fetchGoods(reset = true)
            } else {
                _uiState.update { current ->
                    current.copy(
                        publishBusyGoodsId = if (current.publishBusyGoodsId == item.id) "" else current.publishBusyGoodsId,
                        publishBusyShelving = if (current.publishBusyGoodsId == item.id) false else current.publishBusyShelving
                    )
                }
                showToast(result.message)
            }
        }
    }

    /**
     * showToast sets the message. The screen calls this after showing it so that the same message
     * is not shown twice.
     */
    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    /**
     * The empty-state texts follow the selected tab, not the tab of any item.
     */
    fun emptyTitle(): String {
        return when (_uiState.value.selectedTab) {
            StoreGoodsTab.Selling -> "暂无进行中商品"
            StoreGoodsTab.SoldOut -> "暂无已抢光商品"
            StoreGoodsTab.Expired -> "暂无已下架商品"
        }
    }

    fun emptyDescription(): String {
        return when (_uiState.value.selectedTab) {
            StoreGoodsTab.Selling -> "可前往发布页创建新的本地生活商品"
            StoreGoodsTab.SoldOut -> "可等待补货后继续上架售卖"
            StoreGoodsTab.Expired -> "已下架商品会展示在这里"
        }
    }

    fun offPublishButtonText(item: StoreGoodsItemUi): String {
        val state = _uiState.value
        val isTargetBusy = state.publishBusyGoodsId == item.id
        val isShelvingAction = state.publishBusyShelving
        return when {
            // Expired items always get the fixed label. The in-progress label needs this item to
            // be busy and the action to be taking it off the shelf.
            item.tab == StoreGoodsTab.Expired -> "已下架"
            isTargetBusy && !isShelvingAction -> "下架中..."
            else -> "下架"
        }
    }

    fun onPublishButtonText(item: StoreGoodsItemUi): String {
        val state = _uiState.value
        val isTargetBusy = state.publishBusyGoodsId == item.id
        val isShelvingAction = state.publishBusyShelving
        return when {
            isTargetBusy && isShelvingAction -> "上架中..."
            else -> "上架"
        }
    }

    fun canTapOffPublish(item: StoreGoodsItemUi): Boolean {
        val state = _uiState.value
        // Both tap checks disable every item's button while any action is busy, which matches the
        // early returns in offPublish and onPublish.
        return item.tab != StoreGoodsTab.Expired && state.publishBusyGoodsId.isEmpty()
    }

    fun canTapOnPublish(item: StoreGoodsItemUi): Boolean {
        val state = _uiState.value
        return item.tab == StoreGoodsTab.Expired && state.publishBusyGoodsId.isEmpty()
    }

    private fun fetchGoods(reset: Boolean) {
        val state = _uiState.value
        // A load already running wins over a page request, which is dropped; a refresh cancels it
        // and starts over. Paging stops once hasMore is false.
        if (!reset && (state.isLoading || !state.hasMore)) {
            return
        }
        if (reset) {
            loadJob?.cancel()
            currentPage = 1
            _uiState.update { it.copy(isLoading = true, hasMore = true, items = emptyList()) }
        } else {
            _uiState.update { it.copy(isLoading = true) }
        }

        loadJob = viewModelScope.launch {
            val result = repository.fetchGoods(
                _uiState.value.selectedTab,
                currentPage
            )
            // A job cancelled by a newer reset stops here, so neither its items nor its page
            // number overwrite the newer load.
            ensureActive()
            currentPage = result.nextPage
            _uiState.update { current ->
                // Appended pages skip items whose id is already listed
                val mergedItems = if (reset) {
                    result.items
                } else {
                    // For example, current ids a and b plus a page with b and c append only c.
                    current.items + result.items.filterNot { candidate ->
                        current.items.any { it.id == candidate.id }
                    }
                }
                // A completed reload clears the busy mark; an appended page leaves it as it is.
                current.copy(
                    items = mergedItems,
                    isLoading = false,
                    hasMore = result.hasMore,
                    publishBusyGoodsId = if (reset) "" else current.publishBusyGoodsId,
                    publishBusyShelving = if (reset) false else current.publishBusyShelving
                )
            }
        }
    }

    /**
     * Only stores the message. A second call before consumeToast replaces the first one.
     */
    private fun showToast(message: String) {
        _uiState.update { it.copy(toastMessage = message) }
    }
}
