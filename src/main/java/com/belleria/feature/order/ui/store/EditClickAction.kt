/*
 * Wraps an edit callback and one item into a no-argument action.
 */
package com.belleria.feature.order.ui.store

private class EditClickAction(
    private val onEditClick: (StoreGoodsItemUi) -> Unit,
    private val item: StoreGoodsItemUi
) : () -> Unit {
    override fun invoke() {
        onEditClick(item)
    }
}
