/*
 * Wraps the view model's skip-analyze call as a plain no-argument callback.
 */
package com.belleria.app.ui.productpublish

internal class ProductPublishSkipAnalyzeHandler(
    private val viewModel: ProductPublishViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.skipAnalyze()
    }
}
