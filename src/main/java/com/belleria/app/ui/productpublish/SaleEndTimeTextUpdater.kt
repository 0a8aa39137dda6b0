/*
 * Passes each edited sale end time text unchanged to the view model's updateSaleEndTimeText.
 */
package com.belleria.app.ui.productpublish

class SaleEndTimeTextUpdater(private val viewModel: ProductPublishViewModel) : (String) -> Unit {
    override fun invoke(newSaleEndTimeText: String) {
        viewModel.updateSaleEndTimeText(newSaleEndTimeText)
    }
}
