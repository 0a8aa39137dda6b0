package com.belleria.feature.order.ui.returngoods

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Content of the list item at the given index; clicking the card opens the item's detail.
 */
private class ReturnGoodsItemContent(
    private val items: List<ReturnGoodsListItemUi>,
    private val onNavigateToDetail: (String) -> Unit
) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The click lambda captures this item, so a click sends the id read when the card was
        // composed.
        ReturnGoodsItemCard(item = item, onClick = { onNavigateToDetail(item.id) })
    }
}
