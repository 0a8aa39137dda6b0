/*
 * Passes each edited stock text string unchanged to the view model's updateStockText.
 */
package com.belleria.app.ui.productpublish

class ProductStockTextUpdater(private val viewModel: ProductPublishViewModel) : (String) -> Unit {
    override fun invoke(newStockText: String) {
        viewModel.updateStockText(newStockText)
    }
}
