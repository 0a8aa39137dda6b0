/*
 * Calls onLoadMore synchronously and at most once, only when loadMore is true.
 */
package com.belleria.feature.order.ui.store

// 支行列表需要加载更多时触发分页回调。
internal suspend fun sellerAccountBranchListLoadMore(loadMore: Boolean, onLoadMore: () -> Unit) {
    if (loadMore) onLoadMore()
}
