/*
 * Wraps the view model's loadTagOptions call as a no-argument function value.
 */
package com.belleria.app.ui.explore.circle

internal class TagOptionsLoader(
    private val viewModel: ExploreCircleListViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadTagOptions()
    }
}
