/*
 * Immutable state for the store goods screen: selected tab (Selling by default), items, loading
 * and paging flags, shelving progress, and an optional toast.
 */
package com.belleria.feature.order.ui.store

data class StoreGoodsUiState(
    val selectedTab: StoreGoodsTab = StoreGoodsTab.Selling,
    val items: List<StoreGoodsItemUi> = emptyList(),
    val isLoading: Boolean = false,
    val hasMore: Boolean = true,
    /** 正在上下架的商品 id */
    val publishBusyGoodsId: String = "",
    /** true 表示上架，false 表示下架 */
    val publishBusyShelving: Boolean = false,
    val toastMessage: String? = null,
)
