/*
 * Immutable snapshot of the list screen; hasMore starts true, so paging is allowed before any
 * load.
 */
package com.belleria.app.ui.order

data class BuyerInStoreOrderListUiState(
    val loading: Boolean = false,
    val items: List<BuyerInStoreOrderItem> = emptyList(),
    val hasMore: Boolean = true,
    val error: String? = null,
)
