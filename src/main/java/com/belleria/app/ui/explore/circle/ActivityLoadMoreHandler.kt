/*
 * Wraps the view model's loadMoreActivity call as a no-argument function value.
 */
package com.belleria.app.ui.explore.circle

internal class ActivityLoadMoreHandler(
    private val viewModel: ExploreCircleListViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMoreActivity()
    }
}
