/*
 * Renders a load-more footer row whose loading indicator follows the isLoadingMore flag of the
 * current store income state.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
private fun LoadMoreFooterItem(
    item: LazyItemScope,
    uiState: State<StoreIncomeUiState>
) {
    LoadMoreItem(
        isLoading = uiState.value.isLoadingMore
    )
}
