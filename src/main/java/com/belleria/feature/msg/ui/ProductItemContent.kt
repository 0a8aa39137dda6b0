/*
 * Renders one selectable product card in a lazy list, toggles its id on click, and asks for the
 * next page when the last displayed product is composed.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

private class ProductItemContent(
    private val items: List<ChatAttachmentProductItem>,
    private val state: ChatProductPickerUiState,
    private val onLoadMore: () -> Unit,
    private val onToggleSelection: (String) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val product = items[index]
        // The index is checked against displayedProducts while the product comes from items. No
        // request is made while a page is loading or when no more pages exist.
        if (index == state.displayedProducts.lastIndex && state.hasMore && !state.isLoadingMore) {
            // Keys restart the effect only when the product or the loading flags change.
            LaunchedEffect(product.id, state.hasMore, state.isLoadingMore) { onLoadMore() }
        }
        val selected = product.id in state.selectedProductIds
        ChatProductSelectableCard(
            item = product,
            selected = selected,
            onClick = { onToggleSelection(product.id) }
        )
    }
}
