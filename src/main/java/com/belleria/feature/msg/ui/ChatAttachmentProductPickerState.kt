/*
 * Holds the visibility and list state of a product picker and loads pages of selling products
 * through the config passed to open. open resets the state and starts a first-page load, retry
 * reloads page one and loadMore fetches the next page. While a load runs, any new request is
 * dropped.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatAttachmentProductPickerState(private val scope: CoroutineScope) {
    private var config: ChatAttachmentProductPickerConfig? = null
    private var loadJob: Job? = null
    var isVisible by mutableStateOf(false)
        private set
    var uiState by mutableStateOf(ChatProductPickerUiState())
        private set

    fun open(newConfig: ChatAttachmentProductPickerConfig) {
        loadJob?.cancel()
        config = newConfig
        // The reset also clears isLoading left over from the cancelled job, which would otherwise
        // block the load started next.
        uiState = ChatProductPickerUiState()
        isVisible = true
        loadSellingProducts(forceReload = true)
    }

    fun dismiss() {
        isVisible = false
    }

    fun retry() {
        loadSellingProducts(forceReload = true)
    }

    fun loadMore() {
        loadSellingProducts(forceReload = false, loadMore = true)
    }

    fun toggleSelection(productId: String) {
        uiState = uiState.toggleSelection(productId)
    }

    private fun loadSellingProducts(forceReload: Boolean, loadMore: Boolean = false) {
        val currentConfig = config ?: return
        // A loadMore after the last page, when hasMore is false, does nothing.
        if (uiState.isLoading || uiState.isLoadingMore || (loadMore && !uiState.hasMore)) return
        if (!forceReload && !loadMore && uiState.products.isNotEmpty()) return
        // Page numbers start at 1. loadMore continues from the nextPage returned by the previous
        // result.
        val targetPage = if (forceReload) 1 else if (loadMore) uiState.nextPage else 1
        // A first-page load clears the old error. A loadMore keeps it and sets only isLoadingMore,
        // so the current list stays shown.
        uiState = uiState.copy(isLoading = forceReload || !loadMore, isLoadingMore = loadMore, errorMessage = if (forceReload || !loadMore) null else uiState.errorMessage)
        loadJob = scope.launch {
            // Cancellation is rethrown, so a cancelled load leaves uiState alone. Other failures
            // clear both flags. A first-page failure shows the error message, or fixed text if it
            // has none, while a loadMore failure keeps the earlier error.
            uiState = runCatching {
                val result = currentConfig.loadSellingProducts(targetPage, 20)
                uiState.appendPage(result.items, result.nextPage, result.hasMore, loadMore)
            }.getOrElse { error -> if (error is CancellationException) throw error; uiState.copy(isLoading = false, isLoadingMore = false, errorMessage = if (loadMore) uiState.errorMessage else error.message ?: "加载失败，请稍后重试") }
        }
    }
}
