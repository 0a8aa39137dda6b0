/*
 * One fetched page of list rows, plus whether more rows remain.
 */
package com.belleria.feature.order.ui.store

data class StoreVerifyOrdersPage(
    val items: List<StoreVerifyOrderListItem> = emptyList(),
    val hasMore: Boolean = false
)
