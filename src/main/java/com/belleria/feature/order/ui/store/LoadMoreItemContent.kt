/*
 * Renders a lazy list's load-more footer. It reads isLoading from the shared goods UI state during
 * composition, so the footer recomposes when that flag changes.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

private class LoadMoreItemContent(
    private val uiState: State<StoreGoodsUiState>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope
    ) {
        StoreGoodsLoadMoreItem(isLoading = uiState.value.isLoading)
    }
}
