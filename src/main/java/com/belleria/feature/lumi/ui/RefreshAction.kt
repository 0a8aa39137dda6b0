/*
 * Wraps the view model's refresh call as a no-argument click handler.
 */
package com.belleria.feature.lumi.ui

private class RefreshAction(
    private val viewModel: MyActivityViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
