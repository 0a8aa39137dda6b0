/*
 * Wraps the view model's selectTag call as a function that takes the chosen tag.
 */
package com.belleria.app.ui.explore.circle

internal class TagSelectionHandler(
    private val viewModel: ExploreCircleListViewModel
) : (String) -> Unit {
    override fun invoke(tag: String) {
        viewModel.selectTag(tag)
    }
}
