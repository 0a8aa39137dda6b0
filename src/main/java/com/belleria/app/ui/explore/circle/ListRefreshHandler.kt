/*
 * Wraps the view model's refresh call as a no-argument function value.
 */
package com.belleria.app.ui.explore.circle

internal class ListRefreshHandler(
    private val viewModel: ExploreCircleListViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
