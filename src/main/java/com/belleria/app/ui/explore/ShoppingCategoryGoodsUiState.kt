/*
 * Immutable snapshot of category goods list loading, whose defaults describe a first load in
 * progress with no entries and more pages assumed available.
 */
package com.belleria.app.ui.explore

data class ShoppingCategoryGoodsUiState(
    /// 首次加载状态。
    val loading: Boolean = true,
    /// 下拉刷新状态。
    val refreshing: Boolean = false,
    /// 已加载的商品列表。
    val entries: List<ShoppingCategoryGoodsEntry> = emptyList(),
    /// 是否还有下一页数据。
    val hasMore: Boolean = true,
    /// 加载更多状态。
    val loadingMore: Boolean = false,
    /// 错误文案；null 表示无错误。
    val errorMessage: String? = null,
)
