package com.belleria.feature.order.ui.store

import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda that asks the view model to load more after this item's id.
 */
private class LoadMoreIfNeededAction(
    private val viewModel: StoreGoodsViewModel,
    private val item: StoreGoodsItemUi
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        viewModel.loadMoreIfNeeded(item.id)
    }
}
