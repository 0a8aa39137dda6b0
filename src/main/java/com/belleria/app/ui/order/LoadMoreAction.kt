/*
 * Suspend action that takes a coroutine scope and awaits loadMore on the captured in-store order
 * list view model.
 */
package com.belleria.app.ui.order

import kotlinx.coroutines.CoroutineScope

internal class LoadMoreAction(
    private val viewModel: BuyerInStoreOrderListViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadMore()
    }
}
