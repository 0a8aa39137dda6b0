/*
 * Holds one fetched page of store goods plus paging state.
 */
package com.belleria.feature.order.ui.store

data class StoreGoodsFetchResult(
    val items: List<StoreGoodsItemUi> = emptyList(),
    val nextPage: Int = 1,
    val hasMore: Boolean = false
)
