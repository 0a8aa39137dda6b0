/*
 * Binds a goods or income view model to one item, so that invoking the action asks that view model
 * to load more, passing the item's id.
 */
package com.belleria.feature.order.ui.store

import kotlinx.coroutines.CoroutineScope

private class LoadMoreIfNeededAction(
    private val viewModel: StoreGoodsViewModel,
    private val item: StoreGoodsItemUi
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.loadMoreIfNeeded(item.id)
    }
}

private class StoreIncomeLoadMoreIfNeededAction(
    private val viewModel: StoreIncomeViewModel,
    private val item: StoreIncomeItemUi
) {
    operator fun invoke() {
        viewModel.loadMoreIfNeeded(item.id)
    }
}
