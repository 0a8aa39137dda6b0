/*
 * Wraps the view model's refreshActivity call as a no-argument function value.
 */
package com.belleria.app.ui.explore.circle

internal class ActivityRefreshHandler(
    private val viewModel: ExploreCircleListViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshActivity()
    }
}
