/*
 * Binds one item to the view model's onPublish call as a no-argument action.
 */
package com.belleria.feature.order.ui.store

private class OnPublishAction(
    private val viewModel: StoreGoodsViewModel,
    private val item: StoreGoodsItemUi
) : () -> Unit {
    override fun invoke() {
        viewModel.onPublish(item)
    }
}
