/*
 * Forwards each search query typed in the location picker to the view model, unchanged.
 */
package com.belleria.app.ui.productpublish

internal class ProductConfirmSearchQueryHandler(
    private val viewModel: ProductPublishViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onLocationPickerSearchQueryChange(query)
    }
}
