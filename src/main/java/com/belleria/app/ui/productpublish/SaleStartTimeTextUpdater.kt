/*
 * Passes each edited sale start time text unchanged to the view model's updateSaleStartTimeText.
 */
package com.belleria.app.ui.productpublish

class SaleStartTimeTextUpdater(private val viewModel: ProductPublishViewModel) : (String) -> Unit {
    override fun invoke(newSaleStartTimeText: String) {
        viewModel.updateSaleStartTimeText(newSaleStartTimeText)
    }
}
