/*
 * Binds one item to the view model's offPublish call as a no-argument action.
 */
package com.belleria.feature.order.ui.store

private class OffPublishAction(
    private val viewModel: StoreGoodsViewModel,
    private val item: StoreGoodsItemUi
) : () -> Unit {
    override fun invoke() {
        viewModel.offPublish(item)
    }
}
