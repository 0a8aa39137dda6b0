/*
 * Draws one in-store order row as a BuyerInStoreOrderListCard. When that row is the last loaded
 * order, more pages exist and nothing is loading, it also starts a paging effect.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

private class BuyerInStoreOrderItemContent(
    private val items: List<BuyerInStoreOrderItem>,
    private val onNavigateToStoreOrderDetail: (String, String, String) -> Unit,
    private val onNavigateToComment: () -> Unit,
    private val inStoreOrders: List<BuyerInStoreOrderItem>,
    private val buyerInStoreUiState: BuyerInStoreOrderListUiState,
    private val buyerInStoreOrderViewModel: BuyerInStoreOrderListViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The click handler is remembered on the callback and the item, so it is rebuilt only when
        // either one changes.
        BuyerInStoreOrderListCard(
            order = item,
            onClick = remember(onNavigateToStoreOrderDetail, item) { StoreOrderDetailClickHandler(onNavigateToStoreOrderDetail, item) },
            onNavigateToComment = onNavigateToComment
        )
        // Load the next page once the last in-store order is shown
        if (item.id == inStoreOrders.lastOrNull()?.id &&
            buyerInStoreUiState.hasMore &&
            !buyerInStoreUiState.loading) {
            // The remembered LoadMoreAction is the effect body, and it is keyed on item.id. It
            // starts once when the conditions first hold, and it restarts only if the id or the
            // view model changes.
            LaunchedEffect(item.id, remember(buyerInStoreOrderViewModel) { LoadMoreAction(buyerInStoreOrderViewModel) })
        }
    }
}
