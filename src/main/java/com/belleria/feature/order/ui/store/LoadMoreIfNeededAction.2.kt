package com.belleria.feature.order.ui.store

/**
 * Binds one list item, so paging is requested relative to that item's id.
 */
private class LoadMoreIfNeededAction(
    private val viewModel: StoreIncomeViewModel,
    private val item: StoreIncomeItemUi
) {
    operator fun invoke() {
        viewModel.loadMoreIfNeeded(item.id)
    }
}
